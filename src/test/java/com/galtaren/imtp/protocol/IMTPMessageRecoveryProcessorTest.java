/*
 * Drives IMTPMessageRecoveryProcessor and IMTPPeerSyncProcessor against a session built from
 * proxies. The proxies record what the handler sends, the reasons passed to connection shutdown,
 * and the numbers the store reader is moved to. The session reports 9 as both its last sent and
 * last executed number. Its store holds messages only from 10 on, so a reader reset below 10
 * throws. Both processors share one pipeline context. Whenever a TestRequest is sent, the
 * handler's fake feeds a heartbeat reply into the sync processor, so a peer sync completes inside
 * the send itself.
 */
package com.galtaren.imtp.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.galtaren.imtp.config.IMTPConfigMBeanImpl;
import com.galtaren.imtp.connection.IMTPConnection;
import com.galtaren.imtp.message.ApplicationMessage;
import com.galtaren.imtp.message.IMTPMessage;
import com.galtaren.imtp.message.IMTPMessageFactory;
import com.galtaren.imtp.message.ResendRequest;
import com.galtaren.imtp.message.SequenceResetGapFill;
import com.galtaren.imtp.message.TestRequest;
import com.galtaren.imtp.persistence.IMTPMessagePersistStore;
import com.galtaren.imtp.persistence.IMTPMessageReader;
import com.galtaren.imtp.pipeline.IMTPPipeline;
import com.galtaren.imtp.pipeline.IMTPPipelineContext;
import com.galtaren.imtp.session.IMTPSessionMessageHandler;
import com.galtaren.imtp.session.Session;

/**
 * The sequence rules and the peer sync, on a session that has sent and executed up to 9.
 */
public class IMTPMessageRecoveryProcessorTest {

    /**
     * Every message given to the handler's sendMessage, in the order sent.
     */
    private final List<IMTPMessage> sent = new ArrayList<IMTPMessage>();

    /**
     * The reason string of each connection shutdown; one entry per close.
     */
    private final List<String> closes = new ArrayList<String>();

    /**
     * Only the reader resets the fake accepted (10 and above); refused ones throw before being
     * added.
     */
    private final List<Long> readerResets = new ArrayList<Long>();

    /**
     * JUnit makes a new test instance for each test, so these processors and the lists above start
     * fresh every time.
     */
    private final IMTPMessageRecoveryProcessor processor = new IMTPMessageRecoveryProcessor();

    private final IMTPPeerSyncProcessor sync = new IMTPPeerSyncProcessor();

    @Before
    public void init() {
        IMTPSessionMessageHandler handler = fake(IMTPSessionMessageHandler.class, (name, args) -> {
            if ("sendMessage".equals(name)) {
                sent.add((IMTPMessage) args[0]);
                if (args[0] instanceof TestRequest) { // the peer answers before the send returns
                    sync.processEvent(new IMTPPipeline.IMTPPipelineEvent(IMTPMessageFactory.createTestResponseHeartbeat(
                            (TestRequest) args[0], 9, 9), IMTPPipeline.IMTPPipelineEventType.MESSAGE_RECEIVED));
                }
            }
            // Every proxy returns null for the methods it doesn't handle, which suits the void
            // methods the processors call.
            return null;
        });
        IMTPConnection connection = fake(IMTPConnection.class, (name, args) -> {
            if ("shutdown".equals(name)) {
                closes.add((String) args[0]);
            }
            return null;
        });
        // the store holds messages from 10 on: the reader cannot go back before that
        IMTPMessageReader reader = fake(IMTPMessageReader.class, (name, args) -> {
            if ("resetReader".equals(name)) {
                // The IOException stands for a number the store no longer holds.
                if ((Long) args[0] < 10) {
                    throw new IOException("not stored");
                }
                readerResets.add((Long) args[0]);
            }
            return null;
        });
        // Every store method except getFirstMsgSeqNum answers with the reader, so getReader
        // returns it.
        IMTPMessagePersistStore store = fake(IMTPMessagePersistStore.class, (name, args) ->
                "getFirstMsgSeqNum".equals(name) ? (Object) 10L : reader);
        Session session = fake(Session.class, (name, args) -> {
            switch (name) {
                case "getMessageStore": return store;
                case "getLastSentMsgSeqNum": return 9L;
                case "getLastExecutedAppMsgSeqNum": return 9L;
                case "getMessageHandler": return handler;
                case "getConnection": return connection;
                // Any other call answers "S"; this only works for methods that return a String or
                // nothing.
                default: return "S";
            }
        });
        IMTPPipelineContext context = new IMTPPipelineContext();
        context.setSession(session);
        context.setConfig(new IMTPConfigMBeanImpl());
        // Both processors are set up with the same context, so they see the same session, handler
        // and connection.
        processor.init(context);
        sync.init(context);
    }

    @Test
    public void aGapIsHeldBackAndItsFirstNumberAskedFor() throws Exception {
        // With 9 executed, 10 is expected; 12 shows that 10 and 11 are missing. The message is
        // held back, and one ResendRequest beginning at 10 goes out.
        assertNull(processor.processEvent(received(12, false)));
        assertEquals(1, sent.size());
        assertEquals(10, ((ResendRequest) sent.get(0)).getBeginSeqNumber());

        // The resent 10, marked as a possible duplicate, is the awaited number, so the same event
        // passes on and nothing closes.
        IMTPPipeline.IMTPPipelineEvent resent = received(10, true);
        assertSame(resent, processor.processEvent(resent));
        assertTrue(closes.isEmpty());
    }

    @Test
    public void aDuplicateMarkedPossibleDuplicateIsDropped() throws Exception {
        // 5 is at or below the last executed 9; marked as a possible duplicate, it is dropped
        // without any send or close.
        assertNull(processor.processEvent(received(5, true)));
        assertTrue(sent.isEmpty());
        assertTrue(closes.isEmpty());
    }

    @Test
    public void aLowerNumberNotMarkedPossibleDuplicateClosesTheConnection() throws Exception {
        // The same low number without the possible-duplicate mark shuts the connection exactly
        // once.
        assertNull(processor.processEvent(received(5, false)));
        assertEquals(1, closes.size());
    }

    @Test
    public void aResendRequestForMessagesNoLongerStoredIsAnsweredWithAGapFill() throws Exception {
        // Asks for a resend from 3 while the store begins at 10. The answer is a single gap-fill
        // whose current number is 3 and whose next number is 10, and the reader is moved to 10.
        ResendRequest request = IMTPMessageFactory.createResendRequest(3, 0);
        assertNull(processor.processEvent(new IMTPPipeline.IMTPPipelineEvent(request, IMTPPipeline.IMTPPipelineEventType.MESSAGE_RECEIVED)));
        SequenceResetGapFill gapFill = (SequenceResetGapFill) sent.get(0);
        assertEquals(3, gapFill.getCurrentMsgSeqNum());
        assertEquals(10, gapFill.getNextMsgSeqNum());
        assertEquals(Arrays.asList(10L), readerResets);
    }

    @Test
    public void aPeerSyncAnsweredAtOnceIsDone() throws Exception {
        // The TestRequest's reply is processed inside the send, so the returned future is already
        // done and no sync remains in progress.
        assertTrue(sync.startPeerSync().isDone());
        assertFalse(sync.isSyncInProgress());
    }

    /**
     * Wraps an application message with the given number and possible-duplicate flag as a
     * MESSAGE_RECEIVED event.
     */
    private static IMTPPipeline.IMTPPipelineEvent received(long seqNum, boolean possibleDuplicate) {
        ApplicationMessage message = (ApplicationMessage) IMTPMessageFactory.createApplicationMessage("m" + seqNum);
        message.setMessageSeqNumber(seqNum);
        message.setPossibleDuplicate(possibleDuplicate);
        return new IMTPPipeline.IMTPPipelineEvent(message, IMTPPipeline.IMTPPipelineEventType.MESSAGE_RECEIVED);
    }

    /** What a fake answers to a call of the named method. */
    interface Answer {
        /**
         * Receives the method's name only, so overloads share one answer; args is null for a
         * method with no parameters.
         */
        Object answer(String method, Object[] args) throws Exception;
    }

    /** An object of the interface whose every method gives the answer. */
    private static <T> T fake(Class<T> type, Answer answer) {
        // Every call on the proxy goes to the answer, with the method reduced to its name.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> answer.answer(method.getName(), args)));
    }
}
