package com.galtaren.imtp.persistence;

import com.galtaren.imtp.config.IMTPConfigMBean;
import com.galtaren.imtp.message.IMTPMessage;
import com.galtaren.imtp.session.Session;

import java.io.IOException;

/**
 * Message store keyed by consecutive sequence numbers, with readers that walk them in order. The
 * in-memory store reports -1 for first and last when empty, so an empty store can only be
 * positioned at the next sequence number.
 */
public interface IMTPMessagePersistStore {

    /**
     * Method which is used to init and set up internal data structures of this store.
     * @param session from where this method is invoked.
     * @param config from where the persist store can retrieve required parameters for its initalisation
     */
    public void init(Session session,IMTPConfigMBean config);


    /**
     * The shown implementations assign the sequence number, return true and signal waiting readers
     * once the message is retrievable. Failures surface as IOException.
     */
    public boolean persistMessage(IMTPMessage message) throws IOException;

    /**
     * Method to retrieve data from Store.
     * @return IMTPMessage at this sequence Number. Returns null if data not available.
     * @throws IOException in case an error occurs at disk level.
     */
    public IMTPMessage retrieveMessage(long sequenceNum) throws IOException;

    /**
     * Last MessageSeqNum in Store. This value only identifies which data is valid in the underlying data structure.
     * Can also provide an indication if the last message was persisted at the store level or not by the caller by comparing it with nextMsgSeqNum.
     */
    public long getLastMsgSeqNum();

    /**
     * First MessageSeqNum available in Store (taking the most advanced reader pointer's reference).
     * This is used to identify which is the oldest message that is available when a session is ACTIVE.
     */
    public long getFirstMsgSeqNum();

    /**
     * Next MessageSeqNum that would be used by Store if a message is persisted.
     */
    public long getNextMsgSeqNum();

    /**
     * Sets the next 'MessageSeqNum' in this Store.
     *
     * Note: This method is used to satisfy scenarios where the Outgoing Message Processor data structures are empty but
     * the Message Persist Store contains or last sent messages are maintained by the Server for this session.
     * @param msgSeqNum new value of next MsgSeqNum
     * @return true if new value is greater than or equal to current value, false otherwise.
     */
    public boolean resetNextMsgSeqNum(long msgSeqNum);


    /**
     * Backs up store content up to the given message sequence number.
     */
    public void backupPersistStore(long messageSegNum);

    /**
     * Gets hold of an IMTPMessageReader for this message store. This method need not return a new reader always.
     * E.g. For a File/InMemory based implementation, a singleton instance of reader can be returned while for a DB based one, an instance must be created to maintain connections, etc.,
     * (or Sessions need to be maintained.)
     * @return IMTPMessageReader an instance of a message reader.
     */
    public IMTPMessageReader getReader();

    /**
     * Call when session this instance belongs to, is shutdown. May be called when application is being shutdown.
     * @throws IOException if close operation fails/throws an exception.
     */
    public void shutDown() throws IOException;

    //FOR UNIT TESTS ONLY.
    /**
     * Drops this store and removes all data. This can be invoked on test store by test cases to clean up artifacts after test is complete.
     * @throws IOException
     */
    public void tearDown() throws IOException;

}
