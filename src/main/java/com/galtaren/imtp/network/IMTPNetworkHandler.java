package com.galtaren.imtp.network;

import com.galtaren.imtp.connection.IMTPConnectionMessageHandler;

import java.util.Set;

/**
 * Interface used to wrap the specific Network implementation used by the IMTP Implementation
 * such as Java Socket, Netty, Grizzly, etc. It is used for two tasks:
 * <li>IMTP Implementations to send messages onto the system.</li>
 * <li>IMTP Network Layer implementations to notify listeners such as the IMTP Acceptor 
 * and connections of events such network trouble.
 */
public interface IMTPNetworkHandler extends IMTPConnectionMessageHandler {
	
	/**
	 * Used by listeners to register for status updates on the NetworkHandler
	 *  
	 **/
	boolean registerNetworkListener(IMTPNetworkListener listeners);
	
	/**
	 *  Get all the listeners registered on this Network Handler.
	 **/
	Set<IMTPNetworkListener> getNetworkListeners();
	
	/**
	 * Network Handler's state.
	 **/
	IMTPNetworkState getNetworkHandlerState();
	
	/**
	 * Tests whether the connection is on the same host as IMTP.
	 **/
	boolean isLocalConnection();
	
	/**
	 * Network state
	 **/
	public enum IMTPNetworkState {
		/**
		 * TCP Socket is open. It is not connected.
		 */
		OPEN,
		
		/**
		 * TCP Socket has connected to the remote peer
		 */
		CONNECTED,
		
		/**
		 * TCP Socket has disconnected.
		 */
		DISCONNECTED,
		
		/**
		 * TCP Socket has been closed.
		 */
		CLOSED
	}
}
