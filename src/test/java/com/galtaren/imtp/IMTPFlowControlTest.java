package com.galtaren.imtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.galtaren.imtp.session.SessionC;

/**
 * A receiver whose queue fills sends WaitRequests, and the sender waits before its next sends.
 */
public class IMTPFlowControlTest {

    @BeforeClass
    public static void startPeer() throws Exception {
        // the peer handles a message each 100 ms, queues 10 and asks for waits of 300 ms
        IMTPSessionTest.start("true", "IDC.IMTP.App.Persistent.Queue.Size=10", "IDC.IMTP.WaitInterval=300",
                "echo.delay.millis=100");
    }

    @AfterClass
    public static void stopPeer() throws Exception {
        IMTPSessionTest.stopPeer();
    }

    @Test
    public void aReceiverFallingBehindSlowsTheSender() throws Exception {
        List<String> expected = IMTPSessionTest.send("m", 40, true, 20);
        long sentWhenAllStored = ((SessionC) IMTPSessionTest.session).getLastSentMsgSeqNum();
        IMTPSessionTest.peer.awaitLine("Message Sent to Peer:IMTPInitiator. Message:WaitRequestC");
        IMTPSessionTest.awaitEchoes(expected, true);
        // without the waits the sender keeps up with the 20 ms between stores
        assertTrue("the sender did not wait", sentWhenAllStored < 39);
    }

    @Test
    public void aMessageRefusedByTheFullQueueIsResentWithoutAPipelineError() throws Exception {
        List<String> expected = IMTPSessionTest.send("r", 20, true, 0);
        IMTPSessionTest.peer.awaitLine("App Queue full. Sending resend request to sender.");
        IMTPSessionTest.awaitEchoes(expected, true);
        List<String> dropped = IMTPSessionTest.peer.output.stream()
                .filter(line -> line.contains("Dropping event")).collect(Collectors.toList());
        assertEquals(List.of(), dropped);
    }
}
