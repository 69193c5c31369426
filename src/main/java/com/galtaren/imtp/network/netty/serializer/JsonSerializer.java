/*
 * Encodes an IMTPMessage as a frame made of type byte 0, a 4-byte body length and a JSON object,
 * and decodes such frames back. On decode, the object's first field name selects the per-type
 * Serializer, tried at two levels.
 */
package com.galtaren.imtp.network.netty.serializer;

import com.galtaren.imtp.message.IMTPMessage;
import com.galtaren.imtp.message.PoolableMessage;
import com.galtaren.imtp.message.serialize.IMTPMessageJsonSerializerFactory;
import com.galtaren.serialize.Serializer;

import java.io.IOException;

import org.codehaus.jackson.JsonEncoding;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBufferInputStream;
import org.jboss.netty.buffer.ChannelBufferOutputStream;

public class JsonSerializer implements IMTPMessageSerializer {
    private static JsonFactory factory = new JsonFactory();
    private int compactionLevel = 1;
    private static final IMTPMessageJsonSerializerFactory JSON_SERIALIZER_FACTORY = IMTPMessageJsonSerializerFactory
            .getInstance();

    JsonSerializer() {

    }
    public ChannelBuffer serialize(IMTPMessage message) throws IOException {
        Serializer serializer = JSON_SERIALIZER_FACTORY.getIMTPSerializer(message.getMessageType());

        // The message must be a PoolableMessage, whose cached output stream supplies the buffer.
        // The length write below assumes that buffer starts empty at index 0.
        PoolableMessage.ObjectCache cache = ((PoolableMessage) message).getObjectCache();
        ChannelBufferOutputStream bout = cache.getChannelBufferOutputStream();
        bout.write(JSON_SERIALIZER_TYPE);
        bout.write(LENGTH_PLACEHOLDER);
        JsonGenerator g = factory.createJsonGenerator(bout, JsonEncoding.UTF8);

        IMTPMessageJsonSerializerFactory.IMTPMessageHolder holder = new IMTPMessageJsonSerializerFactory.IMTPMessageHolder();
        holder.setIMTPMessage(message);

        try {
            g.writeStartObject();
            serializer.serialize(holder, g, compactionLevel);
            g.flush();
            g.writeEndObject();
            g.flush();
        } catch (Exception e) {
            throw (IOException) new IOException(e.getMessage()).initCause(e);
        } finally {
            g.close();
        }

        // The length excludes the 5 header bytes. A 20-byte JSON body ends at writer index 25, so
        // 20 is written over the placeholder at offset 1.
        ChannelBuffer encoded = bout.buffer();
        // write length to reserved
        encoded.setInt(1, encoded.writerIndex() - 5);

        return encoded;

    }

    public IMTPMessage deserialize(ChannelBuffer inputBuffer) throws IOException {
        // Skips the type byte and length, so the reader index must be at the frame start, as the
        // frame decoder leaves it.
        inputBuffer.skipBytes(5);

        ChannelBufferInputStream bin = new ChannelBufferInputStream(inputBuffer);
        JsonParser parser = factory.createJsonParser(bin);
        // The first token is the object start and the second is its first field name, which names
        // the serializer; the third moves onto that field's value.
        parser.nextToken();
        parser.nextToken();
        String objectName = parser.getCurrentName();
        parser.nextToken();

        Serializer serializer = null;
        // Tries the second argument 1 and then 0, the same position where serialize passes
        // compactionLevel. Because i is decremented after each attempt, i + 1 is the value that
        // matched: a hit at 1 leaves i at 0 and passes 1, and a hit at 0 leaves i at -1 and passes
        // 0.
        int i = 1;
        while (serializer == null && i >= 0) {
            serializer = JSON_SERIALIZER_FACTORY.getIMTPSerializer(objectName, i--);
        }
        IMTPMessageJsonSerializerFactory.IMTPMessageHolder holder = new IMTPMessageJsonSerializerFactory.IMTPMessageHolder();
        try {

            serializer.deserialize(parser, holder, i + 1);

        } catch (Exception e) {
            throw (IOException) new IOException(e.getMessage()).initCause(e);
        } finally {
            bin.close();
        }
        IMTPMessage result = holder.getIMTPMessage();
        return result;
    }

}
