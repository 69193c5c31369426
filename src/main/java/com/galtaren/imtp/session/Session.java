package com.galtaren.imtp.session;

import com.galtaren.imtp.connection.Connection;
import com.galtaren.imtp.message.IMTPApplicationMessage;
import com.galtaren.imtp.message.IMTPMessage;
import com.galtaren.imtp.message.SequenceResetGapFill;
import com.galtaren.imtp.message.SessionReset;
import com.galtaren.imtp.persistence.IMTPMessagePersistStore;
import com.galtaren.imtp.pipeline.IMTPPipeline;

import java.io.IOException;

/**
 * An extension to IMTPSession encapsulating the logic to handle IMTP Session
 * between two peers.
 *
 */
public interface Session extends IMTPSession {

	/**
	 * Initializes the Session and loads it message store configuration information from 
	 *  the underlying Message Persistence store.
	 */
	boolean loadSession() throws IOException;

	/**
	 * Returns the Last Sent Message Sequence Number that has been persisted in
	 * its Message Store.
	 *
	 * @return the Last Sent Msg Seq Num.
	 */
	long getLastSentMsgSeqNum();

	/**
	 * Returns the Last Executed Application Message Sequence Number that has been persisted in
	 * its Message Store.
	 *
	 * @return the Last Executed App Msg Seq Num.
	 */
	long getLastExecutedAppMsgSeqNum();

	/**
	 * Update the Message Store with the Sequence Number of the last sent Application Message.
	 * 
	 * @param message The message which was sent from the session
	 * @return boolean if the update was successful.
	 */
	boolean updateMessageSent(IMTPMessage message);

	/**
	 * Update the Message Store with the Sequence Number of the last executed Application Message
	 * which was received from the peer.
	 * 
	 * @param message The message which was executed
	 * @return boolean if the update was successful.
	 */
	boolean updateMessageExecuted(IMTPApplicationMessage message);

	/**
	 * Update the current state of the Session.
	 * 
	 * @param state The current Session State.
	 */
	void setSessionState(SessionState state);
	
	/**
	 * Bind an existing connection to the Session.
	 */
	void setActiveConnection(Connection conn);

	/**
	 * The Message store responsible for persisting the state
	 * of the IMTP Session.
	 *
	 * @return The Message Store for this Session.
	 */
	IMTPMessagePersistStore getMessageStore();

	/**
	 * IMTPSessionManager calls this for each cached session before clearing its cache.
	 */
	void shutDown();

	/**
	 * The message handler passes MESSAGE_SENT and MESSAGE_RECEIVED events through this pipeline.
	 */
	IMTPPipeline getSessionPipeline();

	/**
	 * Records a gap fill as executed. A false result means the update was not stored, and the
	 * pipeline processor then closes the connection.
	 */
	boolean updateMessageExecuted(SequenceResetGapFill gapFillMessage);
	
	boolean resetExecutedSeqNum(SessionReset message);

	
}
