/*
 * Supplies the sequence numbering and the single reader shared by message stores; subclasses
 * supply retrieveMessage. The reader fetches the message at its readerSeqNum through
 * retrieveMessage and then advances the pointer. It uses nextSeqNum to tell a missing message from
 * one not yet assigned, and to report queue depth. The timed read waits on messageAvailable under
 * storeLock until persistMessage signals or the interval ends.
 */
package com.galtaren.imtp.persistence;

import com.galtaren.imtp.TimeUtil;
import com.galtaren.imtp.message.ApplicationMessage;
import com.galtaren.imtp.message.IMTPMessage;
import com.galtaren.imtp.message.IMTPMessageFactory;
import com.galtaren.log.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class BaseIMTPMessagePersistStore implements IMTPMessagePersistStore {

    protected static final int SEQ_NUM_START = 0;
    protected Lock storeLock = new ReentrantLock();
    /**
     * Used only with storeLock held: signalled by persistMessage, awaited by the timed read.
     */
    protected Condition messageAvailable = storeLock.newCondition();
    protected IMTPMessageReaderC reader;
    protected AtomicLong nextSeqNum = new AtomicLong(SEQ_NUM_START);


    public BaseIMTPMessagePersistStore() {
        // An override of createReader runs during base construction, before the subclass's own
        // field initializers.
        createReader();
    }

    protected void createReader() {
        this.reader = new IMTPMessageReaderC();
    }

    protected abstract Log getLog();

    @Override
    public long getNextMsgSeqNum() {
        return nextSeqNum.get();
    }

    @Override
    public boolean resetNextMsgSeqNum(long msgSeqNum) {
        // Only raises nextSeqNum, via a compare-and-set loop. At 5, a request for 8 swaps in 8 and
        // returns true, a request for 3 skips the loop and returns false, and a request for 5
        // returns true. If another thread pushes the value past msgSeqNum between tries, the
        // reread ends the loop and false is returned.
        boolean result = true;
        long next = nextSeqNum.get();
        //Atomic Actions on nextSeqNum guarantee that the value only moves forward; a lower incoming value never overwrites a higher current one.
        while (next < msgSeqNum) {
            boolean done = nextSeqNum.compareAndSet(next, msgSeqNum);
            if (done)
                break;
            else
                next = nextSeqNum.get();
        }
        if (next > msgSeqNum) { //current nextSeqNum is already ahead of the requested value.
            result = false;
        }
        if (result)
            getLog().warn("BaseIMTPMessagePersistStore.resetMsgSeqNum Next Msg Seq Num Reset: Last MsgSeqNum:" + next + ", new MsgSeqNum:" + msgSeqNum);
        return result;

    }

    @Override
    public boolean persistMessage(IMTPMessage message) throws IOException {
        // Signals one waiting reader only if storeLock is free at this instant; returns true
        // either way.
        if (storeLock.tryLock()) {
            try {
                messageAvailable.signal();
            } finally {
                storeLock.unlock();
            }
        }
        return true;
    }


    @Override
    public IMTPMessageReader getReader() {
        return reader;
    }

    @Override
    public void shutDown() throws IOException {
        reader.close();
    }

    @Override
    public void tearDown() throws IOException {
        shutDown();
    }

    protected class IMTPMessageReaderC implements  IMTPMessageReader {
        private volatile long readerSeqNum;
        /**
         * Set by resetReader and cleared by isReaderReset, so each reset is reported at most once.
         */
        protected AtomicBoolean isReset = new AtomicBoolean();
        private TimeUtil.TimeStamp readerTimeStamp = TimeUtil.createNewTimeStamp();
        private TimeUtil.TimeStamp persistentTimeStamp = TimeUtil.createNewTimeStamp();

        public IMTPMessageReaderC() {

        }
        @Override
        public void init() {

        }

        @Override
        public IMTPMessage readNextMessage() throws IOException {
            readerTimeStamp.reset();
            IMTPMessage message = readNextMessageImpl();
            // The casts below require every non-null message from retrieveMessage to be an
            // ApplicationMessage.
            if (message != null) {
                readerSeqNum++;
                if (readerTimeStamp.stop())
                    ((ApplicationMessage) message).addProcessTiming("BerkeleyDBQueueReadTime",readerTimeStamp.getTimeElapsed());
                // With an insert time recorded, PersistTime spans from that insert to the start of
                // this read. BerkeleyDBQueueSize is nextSeqNum minus the already advanced pointer:
                // nextSeqNum 10 and pointer 7 give 3.
                Long persistInsertTime = ((ApplicationMessage) message).getProcessTiming("AppPersistInsertTime");
                if (persistInsertTime != null) {
                    persistentTimeStamp.reset(persistInsertTime);
                    if (persistentTimeStamp.stop(readerTimeStamp.getTimeStarted())) {
                        ((ApplicationMessage) message).addProcessTiming("PersistTime",persistentTimeStamp.getTimeElapsed());
                        ((ApplicationMessage) message).addProcessTiming("BerkeleyDBQueueSize",nextSeqNum.get() - readerSeqNum);
                    }
                }
            }
            else {
                long nextMsgSeqNum = getNextMsgSeqNum();
                // A miss is retried only if a later number has been assigned. Reader at 4,
                // nextSeqNum 7: 4 < 6, so 4 is re-read; if it is still absent, a gap fill from 4
                // to 5 is returned and the pointer moves to 5. Reader at 6, nextSeqNum 7: null is
                // returned, as 6 is the latest number assigned.
                if (readerSeqNum < nextMsgSeqNum - 1) { //Next MsgSeqNum would always be 1 > Last msgSeqNum.
                    readerTimeStamp.reset();
                    message = readNextMessageImpl();
                    if (message != null) {
                        readerSeqNum++;
                        if (readerTimeStamp.stop())
                            ((ApplicationMessage) message).addProcessTiming("BerkeleyDBQueueReadTime", readerTimeStamp.getTimeElapsed());
                        Long persistInsertTime = ((ApplicationMessage) message).getProcessTiming("AppPersistInsertTime");
                        if (persistInsertTime != null) {
                            persistentTimeStamp.reset(persistInsertTime);
                            if (persistentTimeStamp.stop(readerTimeStamp.getTimeStarted())) {
                                ((ApplicationMessage) message).addProcessTiming("PersistTime", persistentTimeStamp.getTimeElapsed());
                                ((ApplicationMessage) message).addProcessTiming("BerkeleyDBQueueSize", nextSeqNum.get() - readerSeqNum);
                            }
                        }
                    }
                    else {
                        //Message missing although later sequence numbers exist. Return a Seq Reset Gap Fill so that the reader can move on.
                        getLog().warn("IMTPMessageReader didn't find msg Seq num in store:" + readerSeqNum + ". But next Msg SeqNum in store is:" + nextMsgSeqNum + ". Skipping this sequence by returning Seq Gap Fill");
                        message = IMTPMessageFactory.createSequenceResetGapFill(readerSeqNum, readerSeqNum + 1);
                        // Advancing past the gap lets the next call try the following number.
                        readerSeqNum++;
                    }
                }
            }
            return message;
        }

        protected IMTPMessage readNextMessageImpl() throws IOException {
           return retrieveMessage(readerSeqNum);
        }

        @Override
        public IMTPMessage readNextMessage(long interval, TimeUnit unit) throws InterruptedException, TimeoutException, IOException {
            // Lock-free attempt first; on a miss the read is repeated under storeLock before
            // waiting, and await releases the lock while it waits.
            IMTPMessage result = readNextMessage();
            if (result == null) {
                storeLock.lock();
                try {
                    result = readNextMessage();
                    if (result == null) {
                        // Timeout and a signal followed by an empty read both end in
                        // TimeoutException, so this method never returns null.
                        if (!messageAvailable.await(interval, unit))
                            throw new TimeoutException();
                        else {
                            result = readNextMessage();
                            if (result == null){
                                String message = "Spurious wake up for message available condition.";
                                getLog().warn("IMTPMessageReaderC.readNextMessage()" + message);
                                throw new TimeoutException(message);
                            }
                        }
                    }
                } finally {
                    storeLock.unlock();
                }
            }
            return result;
        }

        @Override
        public void resetReader(long sequenceNum) throws IOException{
            // The target must equal the next number the store will assign or lie between the first
            // and last stored numbers. With first 10, last 20, next 21: 10, 15 and 21 pass; 9 and
            // 22 throw and leave the pointer unchanged.
            long firstMsgSeqNum = getFirstMsgSeqNum();
            long lastMsgSeqNum = getLastMsgSeqNum();
            long nextExpectedStoreSeqNum = getNextMsgSeqNum();
            if (sequenceNum != nextExpectedStoreSeqNum && (sequenceNum < firstMsgSeqNum || sequenceNum > lastMsgSeqNum)) {
                getLog().error("Got a reset request for sequence Number not available in the message store. Reset request SeqNum:" + sequenceNum + ", First Available MsgSeqNum:" + firstMsgSeqNum + ", Last Available MsgSeqNum:" + lastMsgSeqNum + ", Next Store SeqNum:" + nextExpectedStoreSeqNum);
                throw new IOException("Got a reset request for sequence Number not available in the message store.");
            }
            readerSeqNum = sequenceNum;
            isReset.set(true);
        }

        @Override
        public boolean isReaderReset() {
            return isReset.getAndSet(false);
        }

        @Override
        public long getCurrentReadPointer() {
            return readerSeqNum;
        }

        @Override
        public void close() throws IOException {

        }
    }

}
