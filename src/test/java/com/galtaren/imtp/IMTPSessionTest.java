/*
 * Runs an initiator in this JVM against an IMTP acceptor in a child process, with a receiver that
 * records each echoed message in a shared queue. start launches the peer, configures the initiator
 * from the peer's port, gets the session, registers the receiver and connects; send and
 * awaitEchoes then push messages and match what comes back. The static fields and helpers are
 * shared by the other IMTP test classes, which replace peer and connection after restarts so later
 * helpers act on the current ones. Tests that break the link, such as logout, reconnect before
 * returning so later tests find an active connection.
 */
package com.galtaren.imtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.management.Notification;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.galtaren.imtp.config.IMTPConfigMBeanImpl;
import com.galtaren.imtp.connection.IMTPConnection;
import com.galtaren.imtp.connection.IMTPConnectionManager;
import com.galtaren.imtp.connection.Initiator;
import com.galtaren.imtp.message.IMTPApplicationMessage;
import com.galtaren.imtp.message.IMTPMessageFactory;
import com.galtaren.imtp.network.netty.serializer.IMTPMessageSerializer;
import com.galtaren.imtp.network.netty.serializer.NettyIMTPMessageSerializer;
import com.galtaren.imtp.session.IMTPSession;
import com.galtaren.imtp.session.IMTPSessionManager;
import com.galtaren.imtp.session.SessionC;

/**
 * An initiator in this process against the program's start, with an echoing receiver, in another.
 */
public class IMTPSessionTest {

    /**
     * Replaced by tests that restart the peer; the port it bound is read by config.
     */
    static IMTPPeer peer;

    static Initiator initiator;

    static IMTPConfigMBeanImpl config;

    /**
     * Public so other classes can reach the session; its state and message handler outlive
     * reconnects.
     */
    public static IMTPSession session;

    /**
     * Reassigned after each reconnect so state checks look at the current connection.
     */
    static IMTPConnection connection;

    /** The text and "index" property of each message received, taken before the message goes back to its pool. */
    static final BlockingQueue<String> received = new LinkedBlockingQueue<String>();

    @BeforeClass
    public static void connect() throws Exception {
        // Only this class starts here; the other IMTP test classes call start from their own tests
        // or setup.
        start("true");
    }

    /**
     * Starts the peer and connects to it, both with the given IDC.IMTP.App.Cache.Enabled, the peer
     * with the other settings given.
     */
    public static void start(String appCacheEnabled, String... peerSettings) throws Exception {
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size and cannot
        // take the added setting.
        List<String> settings = new ArrayList<String>(Arrays.asList(peerSettings));
        // The peer gets the same cache setting as this JVM, so both sides run with it on or both
        // with it off.
        settings.add("IDC.IMTP.App.Cache.Enabled=" + appCacheEnabled);
        // The peer starts first because config reads peer.port, which is known only once the peer
        // prints its bound port.
        peer = new IMTPPeer(settings.toArray(new String[0]));
        System.setProperty("IDC.IMTP.App.Cache.Enabled", appCacheEnabled);
        // A fresh temporary FileRoot on each start, as the peer gets through its own -D setting.
        System.setProperty("IDC.IMTP.FileRoot", Files.createTempDirectory("imtp-initiator").toString());
        config = config("IMTPAcceptor");
        initiator = IMTPConnectionManager.getInstance().getInitiator();
        session = IMTPSessionManager.getInstance().getSession(IMTPSessionManager.getSessionId(config),
                initiator.getSessionPipelineSetupFunctor());
        // Registered before connect, so echoes arriving right after logon already have a receiver;
        // an echo of m3 is stored as "echo:m3 3".
        session.getMessageHandler().registerReceiver(message -> received.add(
                ((IMTPApplicationMessage) message).getApplicationData() + " " + ((IMTPApplicationMessage) message).getProperty("index")));
        connection = initiator.connect(config);
    }

    /** The initiator's config: a heartbeat each second. */
    static IMTPConfigMBeanImpl config(String acceptorId) {
        // The acceptor id is the second item, so passing another id yields a config the peer
        // refuses at logon.
        return IMTPConfigMBeanImpl.getIMTPConfig(Arrays.asList("IMTPInitiator", acceptorId, "localhost", "" + peer.port, "1"));
    }

    @AfterClass
    public static void stopPeer() throws Exception {
        // The other test classes call this from their own @AfterClass to stop the current peer.
        peer.stop();
    }

    @Test
    public void logonActivatesTheConnectionOnBothSides() throws Exception {
        assertEquals(IMTPConnection.ConnectionState.ACTIVE, connection.getConnectionState());
        // Waits up to 20 s for the peer to print that its side of the connection is active.
        peer.awaitLine("connection ACTIVE");
        assertEquals(IMTPSession.SessionState.ACTIVE, session.getSessionState());
    }

    @Test
    public void logonWithAnotherAcceptorIdIsRefused() {
        // A refused logon fails only after the logon timeout, so a short timeout keeps the test
        // quick.
        initiator.setLogonTimeOut(1000); // an accepted logon is answered within milliseconds here
        try {
            initiator.connect(config("NotTheAcceptor"));
            fail("logon to a wrong acceptor id was accepted");
        } catch (IOException expected) {
        } finally {
            // Restored in finally, so later connects get the 5000 ms timeout whether or not the
            // logon was refused.
            initiator.setLogonTimeOut(5000);
        }
    }

    @Test
    public void messagesArriveBothWaysWithTheirPropertiesPersistentOnesInOrder() throws Exception {
        sendAndAwaitEchoes(true);
        // Persistent first, then non-persistent, both over the same connection.
        sendAndAwaitEchoes(false);
    }

    /**
     * Sends 20 messages and checks their echoes: persistent ones in the order sent, others in any
     * order, since they are handled on a pool of threads.
     */
    public static void sendAndAwaitEchoes(boolean persistent) throws Exception {
        awaitEchoes(send("m", 20, persistent, 0), persistent);
    }

    /** Sends count messages, text prefix and i, property "index" i, a pause after each; returns their echoes. */
    static List<String> send(String prefix, int count, boolean persistent, long pauseMillis) throws Exception {
        List<String> echoes = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            // Borrowed from the message pool rather than created.
            IMTPApplicationMessage message = IMTPMessageFactory.borrowApplicationMessage(prefix + i);
            message.setAppDataType("String");
            message.addProperty("index", "" + i);
            session.getMessageHandler().sendMessage(message, persistent);
            // The expected echo is the text with "echo:" in front, then a space and the index, as
            // the receiver records it: "echo:m0 0" for the first.
            echoes.add("echo:" + prefix + i + " " + i);
            // With pauseMillis 0 the loop sends with no real pause.
            Thread.sleep(pauseMillis);
        }
        return echoes;
    }

    /** Awaits the echoes, in the order given when ordered, else in any order. */
    static void awaitEchoes(List<String> expected, boolean ordered) throws Exception {
        List<String> echoes = new ArrayList<String>();
        // One 20 s deadline covers all echoes, not each echo; once it passes, poll gets a
        // non-positive timeout and returns null at once.
        long end = System.currentTimeMillis() + 20000;
        // Stops as soon as enough echoes are in; any later ones stay in the queue for the next
        // caller.
        for (String echo; echoes.size() < expected.size()
                && (echo = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            echoes.add(echo);
        }
        if (!ordered) {
            // Both lists are sorted in place, the caller's list included; text order puts
            // "echo:m10 10" before "echo:m2 2", but both lists are sorted alike so the comparison
            // still matches.
            Collections.sort(expected);
            Collections.sort(echoes);
        }
        assertEquals(expected, echoes);
    }

    @Test
    public void asyncRequestCompletesWithThePeersReply() throws Exception {
        IMTPApplicationMessage request = IMTPMessageFactory.borrowApplicationMessage("question");
        request.setAppDataType("String");
        // Waits up to 20 s for the peer's reply to this one request.
        IMTPApplicationMessage reply = (IMTPApplicationMessage) session.getMessageHandler()
                .sendMessageAsync(request, true).getResponse(20, TimeUnit.SECONDS);
        assertEquals("echo:question", reply.getApplicationData());
    }

    @Test
    public void testRequestGetsItsHeartbeatAndHeartbeatsKeepAnIdleLinkUp() throws Exception {
        ((SessionC) session).getSyncProcessor().startPeerSync().await(10, TimeUnit.SECONDS);
        // Four seconds is several one-second heartbeat intervals with no application traffic, so
        // the connection must be kept up by heartbeats alone.
        Thread.sleep(4000);
        assertEquals(IMTPConnection.ConnectionState.ACTIVE, connection.getConnectionState());
    }

    @Test
    public void anObjectFrameReadsOnlyTheProgramsAndTheJdksClasses() throws Exception {
        IMTPMessageSerializer serializer = IMTPMessageSerializer.IMTPMessageSerializerFactory.getInstance()
                .getIMTPMessageSerializer(IMTPMessageSerializer.OBJECT_SERIALIZER_TYPE);
        // A JDK class, which must be read back, and a log4j class, which must be refused.
        for (java.io.Serializable data : new java.io.Serializable[] {new Notification("heartbeat", "IS", 1L), org.apache.log4j.Level.INFO}) {
            IMTPApplicationMessage message = IMTPMessageFactory.createApplicationMessage(data);
            message.setAppDataType("Object");
            try {
                // For the Notification the type read back must be "heartbeat"; if the log4j Level
                // were read back, the cast would throw ClassCastException and fail the test.
                Object read = ((IMTPApplicationMessage) serializer.deserialize(NettyIMTPMessageSerializer.encode(message))).getApplicationData();
                assertEquals("heartbeat", ((Notification) read).getType());
            } catch (java.io.InvalidClassException e) {
                // Only the log4j Level may be refused; a Notification that throws
                // InvalidClassException fails here.
                assertEquals(org.apache.log4j.Level.INFO, data);
            }
        }
    }

    @Test
    public void logoutClosesTheConnectionOnBothSides() throws Exception {
        // A logout from this side; the peer must then report its side closed.
        connection.shutdown("done");
        peer.awaitLine("connection CLOSED");
        // Polls every 100 ms, up to 100 times, so it waits about 10 s for this side to reach
        // CLOSED.
        for (int i = 0; i < 100 && connection.getConnectionState() != IMTPConnection.ConnectionState.CLOSED; i++) {
            Thread.sleep(100);
        }
        assertEquals(IMTPConnection.ConnectionState.CLOSED, connection.getConnectionState());
        // Reconnects with the same config so tests that run later, in an order JUnit does not fix,
        // have an active connection.
        connection = initiator.connect(config);
    }
}
