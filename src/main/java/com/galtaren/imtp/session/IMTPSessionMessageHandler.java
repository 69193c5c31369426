package com.galtaren.imtp.session;

import com.galtaren.imtp.IMTPMessageHandler;
import com.galtaren.imtp.IMTPMessageReceiver;
import com.galtaren.imtp.future.IMTPMessageFuture;
import com.galtaren.imtp.message.IMTPMessage;

import java.io.IOException;

/**
 * Synchronous Message Handler used for exchanging IMTPMessages between two IMTP Clients.
 *
 */
public interface IMTPSessionMessageHandler extends IMTPMessageHandler {
	/**
	 * Method used to send IMTPMessages to peer synchronously.
	 * @param message The message to sent to the peer.
	 * @param doPersist true to send the message through the persisted path.
	 * @throws IOException Thrown if there are any issues while sending message to the Peer 
	 * @see com.galtaren.imtp.session.IMTPSession
	 */
	void sendMessage(IMTPMessage message, boolean doPersist) throws IOException;

	/**
	 * Sends an IMTPMessage asynchronously to peer
	 * @param message the Message to be sent to the peer
	 * @param doPersist true to send the message through the persisted path.
	 * @return IMTPMessageFuture a reference to check return status for a sent Request
	 * @see com.galtaren.imtp.session.IMTPSession
	 */
	IMTPMessageFuture sendMessageAsync(IMTPMessage message, boolean doPersist);
	
	@Override
	boolean registerReceiver(IMTPMessageReceiver messageReceiver);
	
	/**
	 * Register an IMTPMessageReceiver for a selector.
	 *
	 * @param messageReceiver the registered IMTPMessageReceiver object.
	 * @param selectorKey the selector under which the receiver is registered.
	 * @return true if the registration is successful.
	 */
	boolean registerReceiver(IMTPMessageReceiver messageReceiver, String selectorKey);
	
	/**
	 * Removes only if this exact receiver is the one registered under the selector; returns false
	 * otherwise.
	 */
	boolean removeReceiver(IMTPMessageReceiver messageReceiver, String selectorKey);
	
	@Override
	IMTPMessageReceiver getRegisteredReceiver();
	
	/**
	 * Returns null when nothing is registered for the selector; the synchronous processor then
	 * uses the default receiver.
	 */
	IMTPMessageReceiver getRegisteredReceiver(String selectorKey);
}
