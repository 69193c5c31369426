package com.galtaren.imtp.session;

import com.galtaren.imtp.connection.IMTPConnection;

/**
 * Encapsulates the logic to handle IMTP Session between two peers.
 *
 * Every IMTP Session is a point-to-point Session between Peers.
 *
 */
public interface IMTPSession {
	
	/**
	 * Returns the Session Id assigned to this IMTP Session.
	 * 
	 * @return the SessionId
	 */
	String getSessionId();
	
	/**
	 * Returns the current state of the Session.
	 * 
	 * @return the current state of the Session.
	 */
	SessionState getSessionState();

	/**
	 * Returns the Sync Message Handler for the IMTPSession which can send/receive messages.
	 * 
	 * @return the Message Handler
	 */
	IMTPSessionMessageHandler getMessageHandler();
	
	/**
	 * Returns the active Connection embedded in the IMTP Session.
	 * @return the active connection.
	 */
	IMTPConnection getConnection();
	
	/**
	 * Registers a listener to receive all State updates on the Session.
	 * 
	 * @param sessionListener the listener object to register.
	 * @return true if the IMTP Session Listener was successfully registered.
	 */
	boolean registerSessionListener(IMTPSessionListener sessionListener);
	
	/**
	 * Removes a registered listener from the Session.
	 * 
	 * @param sessionListener the listener object to remove.
	 * @return true if the IMTP Session Listener was successfully removed.
	 */
	boolean removeSessionListener(IMTPSessionListener sessionListener);
	
	/**
	 * Atomically returns the existing pendingConnection attribute and assigns new value to it.
	 * 
	 * @param pendingConnection the new value for 'pendingConnection' flag
	 * @return returns the existing former value for 'pendingConnection' flag
	 */
	boolean getAndSetIsPendingConnection(boolean pendingConnection);
	
	/**
	 * States used to indicate whether a Session is active or not.
	 *
	 */
	public enum SessionState {
		/**
		 * Used to indicate that a IMTP Session is Active.
		 */
		ACTIVE,
		/**
		 * Used to indicate that the IMTP Session is Inactive.
		 */
		INACTIVE;
	}
	
}
