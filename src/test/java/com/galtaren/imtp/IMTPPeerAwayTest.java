/*
 * Checks that persistent messages sent while the peer process is down are stored and delivered
 * once it returns. It reuses IMTPSessionTest's static peer, initiator, session and receiver queue,
 * so the restarted peer and new connection are written back into those fields for the shared
 * helpers and the @AfterClass stop to use.
 */
package com.galtaren.imtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Test;

import com.galtaren.imtp.session.IMTPSession;

/**
 * Persistent messages sent while the peer's process is stopped reach it when it is started again.
 */
public class IMTPPeerAwayTest {

    @AfterClass
    public static void stopPeer() throws Exception {
        // Stops whichever peer the field now holds, which after the test is the restarted one.
        IMTPSessionTest.stopPeer();
    }

    @Test
    public void messagesSentWhileThePeerIsAwayArriveInOrderAndOnceWhenItIsBack() throws Exception {
        // This class has no @BeforeClass, so the test starts its own peer with the application
        // cache on.
        IMTPSessionTest.start("true");
        IMTPSessionTest.sendAndAwaitEchoes(true);
        IMTPSessionTest.peer.stop();
        // Sends begin only after the session reports INACTIVE, so the five messages are sent while
        // the peer is down.
        awaitSessionState(IMTPSession.SessionState.INACTIVE);

        List<String> expected = IMTPSessionTest.send("away", 5, true, 0);
        // The peer comes back over the same FileRoot and settings.
        IMTPSessionTest.peer = IMTPSessionTest.peer.restart();
        IMTPSessionTest.connection = IMTPSessionTest.initiator.connect(IMTPSessionTest.config("IMTPAcceptor"));

        IMTPSessionTest.awaitEchoes(expected, true);
        // Once the five echoes are taken in order, a further echo within one second would mean a
        // duplicate delivery.
        assertNull(IMTPSessionTest.received.poll(1, TimeUnit.SECONDS));
    }

    static void awaitSessionState(IMTPSession.SessionState state) throws InterruptedException {
        // Polls every 50 ms, up to 200 times, so it waits about 10 s before the assertion reports
        // the last state seen.
        for (int i = 0; i < 200 && IMTPSessionTest.session.getSessionState() != state; i++) {
            Thread.sleep(50);
        }
        assertEquals(state, IMTPSessionTest.session.getSessionState());
    }
}
