package com.galtaren.imtp.connection;

import com.galtaren.imtp.future.IMTPFuture;
import com.galtaren.imtp.message.IMTPMessageFactory;
import com.galtaren.imtp.message.Logon;
import com.galtaren.imtp.pipeline.IMTPPipeline;

import java.io.IOException;

/**
 * This interface is intended for back-end pluggable 
 * connections created by Initiator and Acceptor and other services 
 * in IMTP framework.
 */
public interface Connection extends IMTPConnection {

	/**
	 * Returns the logon of this connection
	 */
	Logon getConnectionLogon();
	
	/**
	 * Returns the physical peer network info.
	 * Several connections to the same peer share the same
	 * peerInfo but have different networkPeerInfo.  
	 */
	String getNetworkPeerInfo();

	
	/**
	 * Sets the logon of this connection.
	 */
	void setConnectionLogon(Logon logon);
	

	/**
	 * Returns the connection message handler
	 */
	IMTPConnectionMessageHandler getMessageHandler();
	
	/**
	 * Sets the state of this connection.
	 * @param state
	 */
	void setConnectionState(ConnectionState state);
	
	
	/**
	 * Returns <code>true</code> if this <code>Connection</code> is initiator. 
	 * <code>false</code> if the <code>Connection</code> is acceptor.
	 * 
	 * @return <code>true</code> if this <code>Connection</code> is initiator. 
	 * <code>false</code> if the <code>Connection</code> is acceptor.
	 */
	boolean isInitiator();
	

	/**
	 * Returns the {@link IMTPService}
	 */
	IMTPService getIMTPService();
	
	/**
	 * Returns the specific service message factory
	 */
	IMTPMessageFactory getMessageFactory();
	
	/**
	 * Returns the connection pipeline
	 */
	IMTPPipeline getConnectionPipeline();
	
	/**
	 * Return the logon future
	 */
	IMTPFuture getLogonFuture(); 
	
	boolean isLocalConnection();
	
	/**
	 * Close the connection due to the specified reason.
	 */
	void close(String reason) throws IOException; 
}
