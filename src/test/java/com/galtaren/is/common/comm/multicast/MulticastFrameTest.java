package com.galtaren.is.common.comm.multicast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.galtaren.is.common.comm.messaging.ObjectMessage;

import java.net.DatagramPacket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

/**
 * The frame a sender builds (sent time, delimiter, group address, delimiter, payload, delimiter)
 * and the message a receiver group parses back out of it. Nothing is sent.
 */
public class MulticastFrameTest {

    @Test
    public void frameCarriesTimeGroupAndPayloadAndParsesBack() throws Exception {
        MulticastSenderC<String> sender = new MulticastSenderC<String>("FrameSender", "239.1.2.200", 46103);
        ObjectMessage<String> message = new ObjectMessage<String>("h\u00e9llo");
        message.setSent(1700000000123L);
        byte[] frame = new byte[4096];
        MulticastSenderC.prepTransportBuffer(frame);
        int length = sender.formatMessageForTransport(frame, message);
        sender.close();

        assertEquals(25, length);
        assertEquals("1700000000123", new String(frame, 0, 13, StandardCharsets.ISO_8859_1));
        assertArrayEquals(new byte[] {'|', (byte) 239, 1, 2, (byte) 200, '|'}, Arrays.copyOfRange(frame, 13, 19));
        assertEquals("h\u00e9llo|", new String(frame, 19, 6, StandardCharsets.ISO_8859_1));

        // the frame at an offset in a larger buffer, as a receive into a pooled buffer gives it
        byte[] received = new byte[100];
        System.arraycopy(frame, 0, received, 7, length);
        MulticastReceiverGroupC<String> group = new MulticastReceiverGroupC<String>("FrameGroup", 0);
        ObjectMessage<String> parsed = group.parseMessageFromPacketPayload(new DatagramPacket(received, 7, length));
        group.close();

        assertEquals("h\u00e9llo", parsed.getMessage());
        assertEquals(1700000000123L, parsed.getSent());
        assertEquals("239.1.2.200", parsed.getReceiverAddress());
        assertEquals(0, parsed.getReceiverPort());
    }
}
