package com.galtaren.imtp.persistence;

import com.galtaren.imtp.message.IMTPMessage;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Each reader keeps its own position. The base implementation returns a sequence reset gap fill
 * for a number missing from the store when later numbers exist. isReaderReset clears the flag it
 * reports, so each reset is seen by one caller only. The timed read also throws TimeoutException
 * when woken without a readable message.
 */
public interface IMTPMessageReader {

    /**
     * A Reader is placed in such a state that a call to {@link #readNextMessage()} and {@link #readNextMessage(long, java.util.concurrent.TimeUnit)} makes it return the oldest
     * message NOT yet acknowledged.
     */
    public void init();

    /**
     * Retrieves the next 'message' available in the store. If no message is available, the implementation should try its best to return a message if possible.
     * If a message is still not found, it should return a null.
     * Similarly, if an IOException occurs, the implementation should be resilient to manage its state required to be returned back to client. The implementation should first try
     * to return a null if possible else throw a runtime exception (preferably).
     * @return A message of type {@link IMTPMessage}. If no message is available, implementation should try to return a `null` if it is possible to do so.
     * @throws IOException If an I/O Error occurs.
     */
    public IMTPMessage readNextMessage() throws IOException;


    /**
     * Retrieves the next 'message' available in the store. If no message is available, the implementation should attempt to wait till the interval supplied is reached.
     * If a message is still not found, a TimeoutException is thrown.
     * @return A message of type {@link IMTPMessage}.
     * @throws IOException If an I/O Error occurs.
     */
    public IMTPMessage readNextMessage(long interval, TimeUnit unit) throws InterruptedException,TimeoutException, IOException;

    /**
     * Resets a reader to access a different message sequence number in the store.
     * Invokers can verify if the reader was actually reset using the {@link #isReaderReset()}
     *
     * @param sequenceNumber MessageSequenceNumber to which the reader should be reset.
     * @throws IOException If the seqNumber is not the next expected store MsgSeqNum and lies outside the first and last available MsgSeqNum.
     */
    public void resetReader(long sequenceNumber) throws IOException;

    /**
     * Checks if the reader has been reset. All message readers may not support this feature, if so, they should return false. Those
     * which do support this feature should return the state whether the reader has been reset or not ever since the last check.
     * @return true if reader was reset, false if it was not.
     */
    public boolean isReaderReset();

    /**
     * The current position of the reader in the MessageStore.
     */
    public long getCurrentReadPointer();

    /**
     * Release any resources that needs to be closed due to removal/restart.
     * Can be released if Session is Shutdown or the application is being shutdown.
     */
    public void close() throws IOException;


}
