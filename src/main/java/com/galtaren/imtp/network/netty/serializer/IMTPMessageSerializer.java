/*
 * Defines the serializer contract for wire frames and a singleton registry that maps a frame's
 * leading type byte to a serializer. A frame starts with that byte and a 4-byte length, which
 * LENGTH_PLACEHOLDER reserves until the body size is known.
 */
package com.galtaren.imtp.network.netty.serializer;

import com.galtaren.imtp.message.IMTPMessage;

import java.io.IOException;

import org.jboss.netty.buffer.ChannelBuffer;

public interface IMTPMessageSerializer {
    public static final byte[] LENGTH_PLACEHOLDER = new byte[4];
    public static final byte JSON_SERIALIZER_TYPE=0;
    public static final byte OBJECT_SERIALIZER_TYPE=1;

    public ChannelBuffer serialize(IMTPMessage imtpMessage) throws IOException;

    public IMTPMessage deserialize(ChannelBuffer inputBuffer) throws IOException;

    public static class IMTPMessageSerializerFactory {
        private static final IMTPMessageSerializerFactory instance = new IMTPMessageSerializerFactory();
        /**
         * Indexed by the type constants, so JSON_SERIALIZER_TYPE 0 and OBJECT_SERIALIZER_TYPE 1
         * must match the array positions.
         */
        private IMTPMessageSerializer[] serializers = new IMTPMessageSerializer[2];

        private IMTPMessageSerializerFactory() {
            serializers[JSON_SERIALIZER_TYPE] = new JsonSerializer();
            serializers[OBJECT_SERIALIZER_TYPE] = new ObjectSerializer();
        }

        public static IMTPMessageSerializerFactory getInstance() {
            return instance;
        }

        /**
         * Returns null for any byte outside 0..1, such as 2 or -1; the frame decoder reports that
         * as a corrupted stream.
         */
        public IMTPMessageSerializer getIMTPMessageSerializer(byte type) {
            if (type < 0 || type >= serializers.length) {
                return null;
            }
            return serializers[type];
        }
    }
}
