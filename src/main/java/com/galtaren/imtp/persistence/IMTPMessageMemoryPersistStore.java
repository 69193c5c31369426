package com.galtaren.imtp.persistence;

import com.galtaren.imtp.config.IMTPConfigMBean;
import com.galtaren.imtp.message.ApplicationMessage;
import com.galtaren.imtp.message.IMTPMessage;
import com.galtaren.imtp.session.Session;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

//In-memory message store.
public class IMTPMessageMemoryPersistStore extends BaseIMTPMessagePersistStore {

    //TODO : resource handling needs to be looked into as currently this store provides
    //unlimited space and can keep on growing till it runs out of memory.


    private static final Log log = LogFactory.getLog(IMTPMessageMemoryPersistStore.class);
    private Map<Long,IMTPMessage> store = new ConcurrentHashMap<>(); //Using this special collection as we can keep the map without maintaining custom mutexes for updates.

    @Override
    protected Log getLog() {
        return log;
    }

    /**
     * Numbering resumes after the last sent number, e.g. last sent 41 gives next 42 with the
     * reader at 42. resetReader accepts this even on an empty store because it equals the next
     * store number.
     */
    @Override
    public void init(Session session,IMTPConfigMBean config) {
        long newValue = session.getLastSentMsgSeqNum() + 1;
        nextSeqNum.set(newValue);
        try {
            getReader().resetReader(newValue);
        }
        catch (IOException e) {
            getLog().error("Unable to set Reader to:" + newValue,e);
        }
    }

    @Override
    public boolean persistMessage(IMTPMessage message) throws IOException {
        ApplicationMessage appMessage = (ApplicationMessage) message;
        // The number is taken before the put, so next can be ahead of what is retrievable. This is
        // why the base reader never skips next - 1.
        appMessage.setMessageSeqNumber(nextSeqNum.getAndIncrement());
        store.put(appMessage.getMessageSeqNumber(),appMessage);
        return super.persistMessage(message);//NOTE : call to super must be the last instruction in this method as it signals waiting readers that a message is available.
    }


    @Override
    public IMTPMessage retrieveMessage(long sequenceNum) throws IOException {
        return store.get(sequenceNum);
    }

    @Override
    public long getLastMsgSeqNum() {
        long result = -1;
        if (!store.isEmpty())
            result = nextSeqNum.get() - 1;
        return result;
    }

    @Override
    public long getFirstMsgSeqNum() {
        long result = -1;
        // Assumes the stored keys are contiguous and end at next - 1, e.g. next 10 with 4 entries
        // gives 6.
        if (!store.isEmpty())
            result = nextSeqNum.get() - store.size();
        return result;
    }

    @Override
    public void backupPersistStore(long messageSegNum) {
        //Not made thread safe beyond the ConcurrentHashMap operations themselves.
        if (messageSegNum == getLastMsgSeqNum())
            store.clear();
        else {
            // Removes a prefix from first through messageSegNum, e.g. first 6 and messageSegNum 8
            // removes 6, 7 and 8, keeping the rest contiguous. Nothing is removed if messageSegNum
            // is below first.
            for (long i = getFirstMsgSeqNum(); i<=messageSegNum; i++)
                store.remove(i);
        }
    }

    @Override
    public void tearDown() throws IOException {
        super.tearDown();
        log.warn("Invoked Method intended for Unit Test Only:IMTPMessageMemoryPersistStore.clearStoreContent(). Raise alert if it is a prod environment.");
        store.clear();
    }

}
