/*
 * Checks the multicast listener manager end to end inside a network namespace of its own. The
 * JUnit method launches main in a child JVM and passes only if that JVM exits with 0 and prints
 * "handled". main installs a handler factory that records every datagram as port:text in shared
 * static collections, joins one group, sends datagrams and waits for them. It then shuts the
 * listeners down, restarts them and checks that the next datagram still arrives. The settings and
 * the factory are installed before instance() is first called.
 */
package com.galtaren.is.common.comm.multicast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galtaren.pool.bytes.ByteBufferMemoryManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * The manager hands each datagram of a joined group to the handler its factory made for the port,
 * runs the handler's timer event, refuses a group already joined on another port, shuts down and
 * starts again.
 */
public class MulticastStreamListenerManagerTest {

    /**
     * Static so that the handler's anonymous class, which runs on a listener thread, and main
     * share it; the copy-on-write list lets main read while that thread appends.
     */
    static final List<String> received = new CopyOnWriteArrayList<String>();
    /**
     * Counts handleTimerEvent calls across every handler the factory makes; it is only checked to
     * be at least one.
     */
    static final AtomicInteger timerEvents = new AtomicInteger();
    /**
     * Counts handler shutdown calls; the expected counts allow one per shutdown of a running
     * listener, so a repeated shutdown must leave it unchanged.
     */
    static final AtomicInteger shutdowns = new AtomicInteger();

    @Test
    public void handlesTheDatagramsOfJoinedGroups() throws Exception {
        // The child JVM prints "handled" only after every assertion in main has passed, and
        // NetworkNamespace.run already fails on a nonzero exit, so this check also proves that
        // main reached its end.
        assertTrue(NetworkNamespace.run(MulticastStreamListenerManagerTest.class).contains("handled"));
    }

    /** Run by the test inside a network namespace. */
    public static void main(String[] args) throws Exception {
        // Set before the manager singleton is first obtained below, so anything that reads it then
        // sees 0.
        System.setProperty("Idc.Multicast.Cooperative.Lock.Relinquish.Control.Timer", "0");
        // The packet size and the handler factory are given before instance(); the factory
        // receives the port each listener is made for, and the handler puts it into each recorded
        // entry.
        MulticastStreamListenerManager.__init__setMcastPacketSize(1500);
        MulticastStreamListenerManager.__init__setMessageHandlerFactory(port -> new MulticastMessageHandler() {
            public void handleMessage(ByteBufferMemoryManager.ManagedByteBuffer buffer) {
                // Only the bytes from offset to offset+length of the pooled array hold the
                // datagram; the entry is prefixed with the port, e.g. 46101:tick.
                received.add(port + ":" + new String(buffer.array(), buffer.offset(), buffer.length()));
                // The handler hands the pooled buffer back itself, after the String above has
                // copied the text out of it.
                buffer.returnBuffer();
            }

            public void handleTimerEvent() {
                timerEvents.incrementAndGet();
            }

            public void shutdown() {
                shutdowns.incrementAndGet();
            }
        });
        MulticastStreamListenerManager manager = MulticastStreamListenerManager.instance();
        InetAddress group = InetAddress.getByName("239.1.2.5");
        manager.joinGroup(group, 46101);
        try {
            // The same group on a second port must raise IOException; the listener joined on 46101
            // remains and keeps receiving.
            manager.joinGroup(group, 46102);
            fail("a group joined on another port");
        } catch (IOException expected) {
        }

        // An unbound MulticastSocket is enough for sending; inside the namespace the multicast
        // route on loopback carries the datagrams to the listener.
        MulticastSocket socket = new MulticastSocket();
        for (String text : new String[] {"tick", "tock"}) {
            // text.length() equals the byte count only because these strings are ASCII.
            socket.send(new DatagramPacket(text.getBytes(), text.length(), group, 46101));
        }
        socket.close();
        // Waits at most 10 s, polling every 20 ms, so a lost datagram ends in a failed assertion
        // rather than a hang.
        long deadline = System.currentTimeMillis() + 10000;
        while (received.size() < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        // The order is checked as well: both datagrams go to the same port and are expected in the
        // order they were sent.
        assertEquals(List.of("46101:tick", "46101:tock"), received);
        assertTrue(timerEvents.get() >= 1);

        manager.ShutdownAllListeners();
        // One group was joined, so there is one listener and one handler shutdown.
        assertEquals(1, shutdowns.get());

        // started again, the listener gets the datagrams of the group joined before; a second
        // shutdown of a stopped listener does nothing
        manager.startAllListeners();
        socket = new MulticastSocket();
        socket.send(new DatagramPacket("again".getBytes(), 5, group, 46101));
        socket.close();
        deadline = System.currentTimeMillis() + 10000;
        while (received.size() < 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(List.of("46101:tick", "46101:tock", "46101:again"), received);
        manager.ShutdownAllListeners();
        manager.ShutdownAllListeners();
        // Two: one from the first shutdown and one from the shutdown after the restart.
        assertEquals(2, shutdowns.get());
        System.out.println("handled " + received.size());
    }
}
