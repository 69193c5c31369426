/*
 * Checks that MessagingUtilsC.deserialize can read several objects back from one stream. Three
 * TestAckClass objects are serialized separately and their bytes joined into one array. That array
 * is then deserialized until nothing is left, tracing each object.
 */
package com.galtaren.is.common.comm.test;

import com.galtaren.is.common.comm.messaging.MessagingUtilsC;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;

import org.apache.log4j.Logger;

public class StreamTest {

    private static Logger log = Logger.getLogger(StreamTest.class);


    public static void main(String args[]) throws Exception {
        StreamTest test = new StreamTest();

        test.runTests();
    }

    /**
     * Serializable payload holding one string; toString prints it as TestAckClass{message='...'}.
     */
    static class TestAckClass implements Serializable {
        String message;

        TestAckClass(String message) {
            this.message = message;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append("TestAckClass");
            sb.append("{message='").append(message).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * ByteArrayOutputStream whose write copies into the inherited buf and count fields directly,
     * growing the buffer itself.
     */
    static class TestByteArrayOutputStream extends ByteArrayOutputStream {

        TestByteArrayOutputStream() {
            super();
        }

        TestByteArrayOutputStream(int size) {
            super(size);
        }

        public synchronized void write(byte b[], int off, int len) {
            // (off + len) < 0 catches int overflow when both values are large. A zero length
            // returns before any growth.
            if ((off < 0) || (off > b.length) || (len < 0) ||
                    ((off + len) > b.length) || ((off + len) < 0)) {
                throw new IndexOutOfBoundsException();
            } else if (len == 0) {
                return;
            }

            int newcount = count + len;
            if (newcount > buf.length) {
                // Capacity doubles or grows to exactly what is needed, whichever is larger. For
                // example, buf length 32, count 30 and len 10 give newcount 40 and a new buffer of
                // 64.
                byte newbuf[] = new byte[Math.max(buf.length << 1, newcount)];
                System.arraycopy(buf, 0, newbuf, 0, count);
                buf = newbuf;
            }
            System.arraycopy(b, off, buf, count, len);
            count = newcount;
        }


    }

    public void runTests() throws Exception {
        TestAckClass testAck = new TestAckClass("Hi I'm a testack1");
        TestAckClass testAck2 = new TestAckClass("Hi I'm a testack2");
        TestAckClass testAck3 = new TestAckClass("Hi I'm a testack3");

        byte[] b = MessagingUtilsC.serialize(testAck);
        byte[] b2 = MessagingUtilsC.serialize(testAck2);
        byte[] b3 = MessagingUtilsC.serialize(testAck3);

        // b, b2 and b3 are laid out back to back at offsets 0, b.length and b.length + b2.length.
        byte[] bAll = new byte[b.length + b2.length + b3.length];

        System.arraycopy(b, 0, bAll, 0, b.length);
        System.arraycopy(b2, 0, bAll, b.length, b2.length);
        System.arraycopy(b3, 0, bAll, (b.length + b2.length), b3.length);

        ByteArrayInputStream bis = new ByteArrayInputStream(bAll, 0, bAll.length);

        // The loop ends only if each deserialize call advances bis past what it read; otherwise
        // available() stays positive. A call returns every object it read.
        while (bis.available() > 0) {
            for (Object o : MessagingUtilsC.deserialize(bis)) {
                trace("deserialized " + o);
            }
        }
    }

    static public void trace(String msg) {
        System.out.println(msg);
    }

}
