/*
 * Moves messages between one session, its pipeline and its message store. Outgoing application
 * messages are stamped with a sent time if they have none; with doPersist they are handed to the
 * message store, otherwise they are pushed through the session pipeline as MESSAGE_SENT. Incoming
 * messages are fed to the same pipeline as MESSAGE_RECEIVED, where the processor looks up
 * receivers registered here by selector.
 */
package com.galtaren.imtp.session;

import com.galtaren.imtp.BaseIMTPMessageHandler;
import com.galtaren.imtp.IMTPMessageReceiver;
import com.galtaren.imtp.TimeUtil;
import com.galtaren.imtp.connection.IMTPConnection;
import com.galtaren.imtp.future.IMTPMessageFuture;
import com.galtaren.imtp.future.IMTPMessageFutureC;
import com.galtaren.imtp.future.IMTPPendingMessageFutureStore;
import com.galtaren.imtp.message.ApplicationMessage;
import com.galtaren.imtp.message.IMTPMessage;
import com.galtaren.imtp.message.IMTPMessageType;
import com.galtaren.imtp.pipeline.IMTPPipeline;
import com.galtaren.imtp.pipeline.IMTPPipelineException;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

/**
 * Handles the actual sending and receiving of Messages from the IMTP Session.
 *
 */
public class IMTPSessionMessageHandlerC extends BaseIMTPMessageHandler implements
	IMTPSessionMessageHandler, IMTPMessageReceiver {
	
	private static final Log log = LogFactory.getLog(IMTPSessionMessageHandlerC.class);
	
	/**
	 * Hashtable is synchronized and rejects null keys and values, so registering with a null
	 * selector or receiver throws.
	 */
	private Map<String, IMTPMessageReceiver> selectorMap = new Hashtable<String, IMTPMessageReceiver>();

	private final Session session;

	public IMTPSessionMessageHandlerC(Session session) {
		this.session = session;
	}
	
	@Override
	public void init() {
		
	}
	
	@Override
	public String getPeerInfo() {
		IMTPConnection conn = session.getConnection();
		 // Falls back to the session id when no connection is bound.
		 return (conn != null ? conn.getPeerInfo(): session.getSessionId());

	}

	@Override
	public void sendMessage(IMTPMessage message) throws IOException {
		// Application messages take the persisted path; every other type goes straight through the
		// pipeline.
		if (message.getMessageType() == IMTPMessageType.ApplicationMsg) {
			//Use the persisted messaging path for application messages
			sendMessage(message, true);
		} else {
			sendMessage(message, false);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.galtaren.imtp.session.IMTPSessionMessageHandler#sendMessage(com.galtaren.imtp.message.IMTPMessage, boolean)
	 */
	public void sendMessage(IMTPMessage message, boolean doPersist) throws IOException {

		if (message instanceof ApplicationMessage) {
			long sentTime = ((ApplicationMessage)message).getIMTPSentTime();
			// -1 marks an unstamped message, so a resent message keeps its first sent time.
			if (sentTime == -1) {
				((ApplicationMessage)message).setIMTPSentTime(System.currentTimeMillis());
			}
		}
		// The persisted path casts to ApplicationMessage, so doPersist needs an application
		// message.
		if (doPersist) {
			//Persisted message path for Application Messages
			TimeUtil.TimeStamp timeStamp = TimeUtil.createNewTimeStamp();
			((ApplicationMessage)message).addProcessTiming("AppPersistInsertTime", timeStamp.getTimeStarted());
			session.getMessageStore().persistMessage(message);
		} else {
            try {
				//First iteration of Message Sent by IMTP Handler
				session
				.getSessionPipeline()
				.processEvent(new IMTPPipeline.IMTPPipelineEvent(message, IMTPPipeline.IMTPPipelineEventType.MESSAGE_SENT));
			} catch (IMTPPipelineException e) {
				// Pipeline failures become an IOException with the original as its cause, to match
				// the method's signature.
				IOException exception = new IOException(e.getMessage());
				exception.initCause(e);
				throw exception;
            }
		}
		
	}

	
	/* (non-Javadoc)
	 * @see com.galtaren.imtp.session.IMTPSessionMessageHandler#sendMessageAsync(com.galtaren.imtp.message.IMTPMessage, boolean)
	 */
	@Override
	public IMTPMessageFuture sendMessageAsync(IMTPMessage message, boolean doPersist) {
		
		//Initiate the Future for Message exchange
		IMTPMessageFutureC future = IMTPPendingMessageFutureStore.getInstance().getFutureForMessage(message);
		
		// The future is obtained before sending; a send failure is stored in it rather than
		// thrown.
		try {
			sendMessage(message, doPersist);
		} catch (IOException e) {
			//Put the exception into the Future
			future.setException(e);
		}
		
		return future;
	}
	
	/* (non-Javadoc)
	 * @see com.galtaren.imtp.session.IMTPSessionMessageHandler#registerReceiver(com.galtaren.imtp.IMTPMessageReceiver, java.lang.String)
	 */
	@Override
	public boolean registerReceiver(IMTPMessageReceiver messageReceiver, String selectorKey) {
		// A later registration under the same selector replaces the earlier receiver.
		selectorMap.put(selectorKey, messageReceiver);
		return true;
	}

	@Override
	public boolean removeReceiver(IMTPMessageReceiver messageReceiver, String selectorKey) {
		boolean result = false;
		// Identity check: the entry is removed only if this exact receiver holds the selector.
		if (messageReceiver == selectorMap.get(selectorKey)) {
			selectorMap.remove(selectorKey);
			result = true;
		}

		return result;
	}

	@Override
	public IMTPMessageReceiver getRegisteredReceiver(String selectorKey) {
		return selectorMap.get(selectorKey);
	}

	@Override
	public void messageReceived(IMTPMessage message) {
		// Pipeline errors are logged here and never reach the caller.
		try {
			//Pass the received message through the Session Pipeline
			session.getSessionPipeline().processEvent(
					new IMTPPipeline.IMTPPipelineEvent(message, IMTPPipeline.IMTPPipelineEventType.MESSAGE_RECEIVED));
		} catch (IMTPPipelineException e) {
			log.error("Unable to handle Received Message:" + message + " from Peer:" + this.getPeerInfo(), e);
		}		
	}
}
