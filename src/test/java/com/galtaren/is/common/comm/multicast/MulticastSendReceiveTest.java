package com.galtaren.is.common.comm.multicast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galtaren.is.common.comm.messaging.ObjectMessage;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/**
 * A sender's String messages reach the callback of the receiver of their group, with their text
 * and sent time, also after datagrams too short to parse and from a sender moved by setPort; the
 * receiver of another group on the same port gets none of them; close() ends the group's threads.
 */
public class MulticastSendReceiveTest {

    @Test
    public void messagesReachTheReceiverOfTheirGroup() throws Exception {
        assertTrue(NetworkNamespace.run(MulticastSendReceiveTest.class).contains("delivered"));
    }

    /** Run by the test inside a network namespace. */
    public static void main(String[] args) throws Exception {
        List<ObjectMessage<String>> first = new CopyOnWriteArrayList<ObjectMessage<String>>();
        List<ObjectMessage<String>> second = new CopyOnWriteArrayList<ObjectMessage<String>>();
        MulticastReceiverGroupC<String> group = (MulticastReceiverGroupC<String>) MulticastReceiverGroupC.<String>getOrCreate("TestGroup", 46100);
        MulticastReceiverC<String> receiver1 = new MulticastReceiverC<String>("R1", "239.1.2.3", 46100);
        MulticastReceiverC<String> receiver2 = new MulticastReceiverC<String>("R2", "239.1.2.4", 46100);
        group.addReceiver(receiver1);
        group.addReceiver(receiver2);
        receiver1.registerCallback(first::add);
        receiver2.registerCallback(second::add);
        group.startup();
        // datagrams too short to parse, one per callback thread, leave the callback threads running
        MulticastSocket raw = new MulticastSocket();
        for (int i = 0; i < MulticastReceiverGroupC.DEFAULT_MAX_CALLBACK_HANDLER_THREADS; i++) {
            raw.send(new DatagramPacket(new byte[] {'x'}, 1, InetAddress.getByName("239.1.2.3"), 46100));
        }
        raw.close();

        MulticastSenderC<String> sender = new MulticastSenderC<String>("TestSender", "239.1.2.3", 46100);
        long before = System.currentTimeMillis();
        sender.send("one");
        sender.send("two");
        sender.send(new ObjectMessage<String>("three"));
        long deadline = System.currentTimeMillis() + 10000;
        while (first.size() < 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        assertEquals(3, first.size());
        for (ObjectMessage<String> message : first) {
            assertTrue(message.getMessage(), List.of("one", "two", "three").contains(message.getMessage()));
            assertTrue(message.getSent() >= before && message.getSent() <= System.currentTimeMillis());
            assertEquals("239.1.2.3", message.getReceiverAddress());
        }
        assertEquals(0, second.size());
        assertEquals(3, sender.sendCounter.get());
        sender.close();

        // a sender given the group's port by setPort sends to that port
        MulticastSenderC<String> moved = new MulticastSenderC<String>("MovedSender", "239.1.2.3", 46199);
        moved.setPort(46100);
        moved.send("four");
        deadline = System.currentTimeMillis() + 10000;
        while (first.size() < 4 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals("four", first.get(first.size() - 1).getMessage());
        moved.close();

        group.close();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("TestGroup-")) {
                thread.join(5000);
                assertFalse(thread.getName(), thread.isAlive());
            }
        }
        System.out.println("delivered " + first.size());
    }
}
