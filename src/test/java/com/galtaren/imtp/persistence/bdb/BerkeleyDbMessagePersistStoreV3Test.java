/*
 * Checks how the store numbers messages after resetNextMsgSeqNum skips ahead, and what its reader
 * returns. The test persists a message, moves the store's next number to 3, persists another, then
 * reads back through the store's reader. Before reaching the message numbered 3, the reader
 * returns a gap-fill for each skipped number, 1 and 2. The session is a proxy that answers -1 to
 * getLastSentMsgSeqNum and "V3Test" to every other call. The store's files go under a new temp
 * directory.
 */
package com.galtaren.imtp.persistence.bdb;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.junit.Test;

import com.galtaren.imtp.config.IMTPConfigMBeanImpl;
import com.galtaren.imtp.message.IMTPApplicationMessage;
import com.galtaren.imtp.message.IMTPMessageFactory;
import com.galtaren.imtp.message.SequenceResetGapFill;
import com.galtaren.imtp.persistence.IMTPMessageReader;
import com.galtaren.imtp.session.Session;

/**
 * The V3 store's cursor reader (also the V4 store's) over numbers the store has skipped, as after
 * a restarted peer's heartbeat moved its next number on.
 */
public class BerkeleyDbMessagePersistStoreV3Test {

    @Test
    public void theReaderGapFillsSkippedNumbersAndThenReadsTheNextStoredMessage() throws Exception {
        IMTPConfigMBeanImpl config = new IMTPConfigMBeanImpl();
        config.setIMTPFileRoot(Files.createTempDirectory("imtp-v3").toString());
        // With -1 as the last sent number, m0 is stored first and comes back before the gap-fills
        // for 1 and 2.
        Session session = (Session) Proxy.newProxyInstance(Session.class.getClassLoader(), new Class<?>[] {Session.class},
                (proxy, method, args) -> "getLastSentMsgSeqNum".equals(method.getName()) ? (Object) (-1L) : "V3Test");
        BerkeleyDbMessagePersistStoreV3 store = new BerkeleyDbMessagePersistStoreV3();
        store.init(session, config);
        store.persistMessage(message("m0"));
        // Nothing is stored under 1 or 2, so the reader has to fill those numbers itself.
        store.resetNextMsgSeqNum(3);
        store.persistMessage(message("m3"));

        IMTPMessageReader reader = store.getReader();
        assertEquals("m0", ((IMTPApplicationMessage) reader.readNextMessage()).getApplicationData());
        // Each gap-fill's current number is the skipped number it stands for, first 1 and then 2.
        assertEquals(1, ((SequenceResetGapFill) reader.readNextMessage()).getCurrentMsgSeqNum());
        assertEquals(2, ((SequenceResetGapFill) reader.readNextMessage()).getCurrentMsgSeqNum());
        IMTPApplicationMessage third = (IMTPApplicationMessage) reader.readNextMessage();
        assertEquals("m3", third.getApplicationData());
        // The second message keeps the number 3 that the reset gave it, not the next number after
        // m0.
        assertEquals(3, third.getMessageSeqNumber());
        store.shutDown();
    }

    /**
     * Builds an application message with text payload, marking its data type as String alongside
     * the text.
     */
    private static IMTPApplicationMessage message(String text) {
        IMTPApplicationMessage message = IMTPMessageFactory.createApplicationMessage(text);
        message.setAppDataType("String");
        return message;
    }
}
