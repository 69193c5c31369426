package com.galtaren.imtp;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.Test;

import com.galtaren.imtp.session.IMTPSession;
import com.galtaren.imtp.session.SessionC;

/**
 * A peer whose process is stopped and started again over its files resumes the session.
 */
public class IMTPRestartTest {

    @AfterClass
    public static void stopPeer() throws Exception {
        IMTPSessionTest.stopPeer();
    }

    @Test
    public void aRestartedPeerContinuesItsNumbersAndGetsWhatItLostResent() throws Exception {
        IMTPSessionTest.start("true");
        IMTPSessionTest.sendAndAwaitEchoes(true);
        Path earlierFiles = restartPeer();

        // the peer's echoes go on from its sequence number 20, which the initiator expects
        IMTPSessionTest.sendAndAwaitEchoes(true);
        assertExecuted(39);

        // Started over its files as they were after the first 20, the peer lacks messages 20-39: its
        // sync's TestRequest is answered by a Heartbeat that shows them, it asks for them, gets them
        // resent, ends its sync with a SessionReset and numbers its echoes from 40.
        IMTPSessionTest.peer.stop();
        IMTPSessionTest.peer = new IMTPPeer(earlierFiles, IMTPSessionTest.peer.settings);
        IMTPSessionTest.connection = IMTPSessionTest.initiator.connect(IMTPSessionTest.config("IMTPAcceptor"));
        IMTPSessionTest.peer.awaitLine("Message Sent to Peer:IMTPInitiator. Message:TestRequestC");
        IMTPSessionTest.peer.awaitLine("Message Sent to Peer:IMTPInitiator. Message:ResendRequestC");
        IMTPSessionTest.peer.awaitLine("Message Sent to Peer:IMTPInitiator. Message:SessionResetC");
        List<String> resent = new ArrayList<String>();
        for (int i = 0; i < 20; i++) {
            resent.add("echo:m" + i + " " + i);
        }
        IMTPSessionTest.awaitEchoes(resent, true);
        assertExecuted(59);
    }

    /** The initiator's last executed number comes to seqNum; it is saved just after the receiver runs. */
    private static void assertExecuted(long seqNum) throws InterruptedException {
        SessionC session = (SessionC) IMTPSessionTest.session;
        for (int i = 0; i < 100 && session.getLastExecutedAppMsgSeqNum() != seqNum; i++) {
            Thread.sleep(50);
        }
        assertEquals(seqNum, session.getLastExecutedAppMsgSeqNum());
    }

    /** Stops the peer, keeps a copy of its files and starts it again over them. */
    private static Path restartPeer() throws Exception {
        IMTPSessionTest.peer.stop();
        IMTPPeerAwayTest.awaitSessionState(IMTPSession.SessionState.INACTIVE);
        Path copy = Files.createTempDirectory("imtp-acceptor-copy");
        try (Stream<Path> files = Files.walk(IMTPSessionTest.peer.fileRoot)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = copy.resolve(IMTPSessionTest.peer.fileRoot.relativize(file).toString());
                if (!Files.exists(target)) {
                    Files.copy(file, target);
                }
            }
        }
        IMTPSessionTest.peer = IMTPSessionTest.peer.restart();
        IMTPSessionTest.connection = IMTPSessionTest.initiator.connect(IMTPSessionTest.config("IMTPAcceptor"));
        return copy;
    }
}
