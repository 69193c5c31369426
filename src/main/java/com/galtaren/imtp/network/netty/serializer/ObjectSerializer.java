/*
 * Encodes a poolable IMTP message as a frame of one type byte, a four-byte length and the
 * Java-serialized message, and decodes such a frame back through a class filter. Neither method
 * changes a field, so one instance serves both directions.
 */
package com.galtaren.imtp.network.netty.serializer;

import com.galtaren.imtp.message.IMTPMessage;
import com.galtaren.imtp.message.PoolableMessage;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBufferInputStream;
import org.jboss.netty.buffer.ChannelBufferOutputStream;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.buffer.HeapChannelBufferFactory;

public class ObjectSerializer implements IMTPMessageSerializer {
    /**
     * A peer's frame may hold only the program's own classes and the JDK's, Notification among
     * them; any other class fails with InvalidClassException before it is loaded.
     */
    private static final ObjectInputFilter CLASS_FILTER =
            ObjectInputFilter.Config.createFilter("com.galtaren.**;java.**;javax.management.*;!*");
    /**
     * Starting capacity of the buffer made when a message has no object cache; the dynamic buffer
     * grows past it.
     */
    private int estimatedLength = 1024;

    ObjectSerializer() {

    }

    public ChannelBuffer serialize(IMTPMessage message) throws IOException {
        ChannelBufferOutputStream bout;
        // The cast requires a PoolableMessage; its cache, when present, supplies the output stream
        // to reuse.
        PoolableMessage.ObjectCache cache = ((PoolableMessage)message).getObjectCache();
        if (cache == null) {
            bout = new ChannelBufferOutputStream(ChannelBuffers.dynamicBuffer(estimatedLength,
                HeapChannelBufferFactory.getInstance(ByteOrder.BIG_ENDIAN)));
        } else {
            bout = cache.getChannelBufferOutputStream();
        }
        bout.write(OBJECT_SERIALIZER_TYPE);
        bout.write(LENGTH_PLACEHOLDER);
        ObjectOutputStream oout = new ObjectOutputStream(bout);
        oout.writeObject(message);
        oout.flush();
        oout.close();

        // The length written at offset 1 counts only the serialized body: a 200-byte body gives
        // writerIndex 205 and length 200.
        ChannelBuffer encoded = bout.buffer();
        // write length to reserved
        encoded.setInt(1, encoded.writerIndex() - 5);

        return encoded;

    }

    public IMTPMessage deserialize(ChannelBuffer inputBuffer) throws IOException {
        // Drops the type byte and length written by serialize; the reader index must sit at the
        // frame start.
        inputBuffer.skipBytes(5);
        ChannelBufferInputStream in = new ChannelBufferInputStream(inputBuffer);
        IMTPMessage result;
        try {
            ObjectInputStream oin = new ObjectInputStream(in);
            oin.setObjectInputFilter(CLASS_FILTER);
            result = (IMTPMessage) oin.readObject();
        } catch (ClassNotFoundException e) {
            // Keeps the missing class as the cause while callers deal only in IOException.
            throw (IOException) new IOException(e.getMessage()).initCause(e);
        } finally {
            in.close();
        }
        return result;

    }

}
