/*
 * Tests AppMessageSelectorQueueBasedPipelineProcessor in two ways: end to end, through a peer
 * started with echo.selector=true, and directly, by feeding a processor instance one message and
 * watching its handler thread. The direct test drives init, processEvent and shutdown in that
 * order on a context built here, and finds the handler thread among the JVM's live threads by
 * name.
 */
package com.galtaren.imtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.Test;

import com.galtaren.imtp.config.IMTPConfigMBeanImpl;
import com.galtaren.imtp.message.ApplicationMessage;
import com.galtaren.imtp.message.IMTPMessageFactory;
import com.galtaren.imtp.pipeline.IMTPPipeline;
import com.galtaren.imtp.pipeline.IMTPPipelineContext;
import com.galtaren.imtp.session.AppMessageSelectorQueueBasedPipelineProcessor;
import com.galtaren.imtp.session.Session;

/**
 * A peer whose acceptor has the AppMessageSelectorQueueBasedPipelineProcessor as its session
 * pipeline's queue processor.
 */
public class IMTPSelectorProcessorTest {

    @AfterClass
    public static void stopPeer() throws Exception {
        IMTPSessionTest.stopPeer();
    }

    @Test
    public void sequencedMessagesAreHandledInOrderWithNoErrorOnThePeer() throws Exception {
        // Starts the peer itself since this class has no @BeforeClass; echo.selector=true is
        // passed to the peer as a -D setting.
        IMTPSessionTest.start("true", "echo.selector=true");
        IMTPSessionTest.sendAndAwaitEchoes(true);
        // awaitLine removes the lines it polls from peer.output, so this scan only sees lines not
        // already consumed, such as those after the port-binding line.
        List<String> exceptions = IMTPSessionTest.peer.output.stream()
                .filter(line -> line.contains("Exception")).collect(Collectors.toList());
        assertEquals(List.of(), exceptions);
    }

    @Test
    public void shutdownStopsTheHandlerThreadAndASessionAgainWithTheSameIdGetsANewOne() throws Exception {
        // The first processor is shut down inside the helper, so its thread has had up to 3 s to
        // end before this check.
        Thread first = startHandlerThread(new AppMessageSelectorQueueBasedPipelineProcessor(), true);
        assertFalse(first.isAlive());
        // A new processor for the same session id "S1" must start its own thread rather than find
        // the stopped one; this one is not shut down.
        Thread second = startHandlerThread(new AppMessageSelectorQueueBasedPipelineProcessor(), false);
        assertTrue(second != first && second.isAlive());
    }

    /** Hands the processor of session S1 one sequenced message, and returns its handler thread. */
    private static Thread startHandlerThread(AppMessageSelectorQueueBasedPipelineProcessor processor, boolean shutdown)
            throws Exception {
        // A Session proxy that answers "S1" to getSessionId and null to every other method, enough
        // for init and processEvent here.
        Session session = (Session) Proxy.newProxyInstance(Session.class.getClassLoader(), new Class<?>[] {Session.class},
                (proxy, method, args) -> "getSessionId".equals(method.getName()) ? "S1" : null);
        IMTPPipelineContext context = new IMTPPipelineContext();
        context.setSession(session);
        // A default config is enough for this processor's init.
        context.setConfig(new IMTPConfigMBeanImpl());
        processor.init(context);
        ApplicationMessage message = (ApplicationMessage) IMTPMessageFactory.createApplicationMessage("m");
        // The message carries sequence number 1, so the processor treats it as a sequenced
        // message.
        message.setMessageSeqNumber(1);
        processor.processEvent(new IMTPPipeline.IMTPPipelineEvent(message, IMTPPipeline.IMTPPipelineEventType.MESSAGE_RECEIVED));
        // The thread is looked up after the message is handed over; if no live thread has this
        // name, orElseThrow throws NoSuchElementException and the test fails.
        Thread thread = Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive()
                && t.getName().equals("IMTPAppQueueHandlerThread:AppMessageSelectorQueueBasedPipelineProcessor:S1Persist"))
                .findFirst().orElseThrow();
        // join waits at most 3 s and does not throw if the thread is still alive, so the caller
        // checks isAlive itself.
        if (shutdown) {
            processor.shutdown();
            thread.join(3000);
        }
        return thread;
    }
}
