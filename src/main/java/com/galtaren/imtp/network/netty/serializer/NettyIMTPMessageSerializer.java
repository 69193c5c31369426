/*
 * Serves as both frame decoder and encoder in one channel pipeline. Outbound, handleDownstream
 * turns each IMTPMessage into a framed ChannelBuffer, choosing the serializer by application data
 * type. Inbound, the length-field decoder cuts whole frames and decode hands each one to the
 * serializer named by its first byte. For an ApplicationMessage it stamps a send time when
 * encoding; when decoding, it records the gap since that stamp and the deserialization time as
 * process timings.
 */
package com.galtaren.imtp.network.netty.serializer;

import com.galtaren.imtp.TimeUtil;
import com.galtaren.imtp.message.ApplicationMessage;
import com.galtaren.imtp.message.IMTPApplicationMessage;
import com.galtaren.imtp.message.IMTPMessage;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelDownstreamHandler;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;

public class NettyIMTPMessageSerializer extends LengthFieldBasedFrameDecoder implements
        ChannelDownstreamHandler {
    private static final Log log = LogFactory.getLog(NettyIMTPMessageSerializer.class);
    private static final int MAX_SIZE = 1024 * 1024 * 1024;
    private static IMTPMessageSerializer.IMTPMessageSerializerFactory serializerFactory = IMTPMessageSerializer.IMTPMessageSerializerFactory
            .getInstance();

    public NettyIMTPMessageSerializer() {
        // The length field sits at offset 1 and is 4 bytes wide, with no adjustment and nothing
        // stripped, so each frame passed on still holds the type byte and the length. For example,
        // a 20-byte body gives a 25-byte frame.
        super(MAX_SIZE, 1, 4, 0, 0);
    }

    /**
     * Reset and reused for every frame this instance decodes.
     */
    private TimeUtil.TimeStamp timeStamp = TimeUtil.createNewTimeStamp();

    /**
     * Non-message events pass through unchanged. If encode returns the same object, the original
     * event is forwarded. A different non-null result is written downstream with the original
     * future and remote address, and a null result is not passed on.
     */
    public void handleDownstream(ChannelHandlerContext ctx, ChannelEvent evt) throws Exception {
        if (!(evt instanceof MessageEvent)) {
            ctx.sendDownstream(evt);
            return;
        }

        final MessageEvent e = (MessageEvent) evt;
        final Object originalMessage = e.getMessage();
        Object encodedMessage = encode(ctx, e.getChannel(), originalMessage);
        if (originalMessage == encodedMessage) {
            ctx.sendDownstream(evt);
        } else if (encodedMessage != null) {
            Channels.write(ctx, e.getFuture(), encodedMessage, e.getRemoteAddress());
        }
    }

    protected Object encode(ChannelHandlerContext ctx, Channel channel, Object msg)
            throws Exception {
        try {
            // This wall-clock value is stored in the message as NettyStartTime, and the receiving
            // decode subtracts it from its own clock.
            long start = System.currentTimeMillis();
            IMTPMessage message = (IMTPMessage) msg;
            if (message instanceof ApplicationMessage) {
                ((ApplicationMessage) message).addProcessTiming("NettyStartTime",
                    start);
                ((ApplicationMessage) message).addProcessTiming(
                    "NettyStartTimeNano", TimeUtil.createNewTimeStamp().getTimeStarted());
            }
            ChannelBuffer serialize = encode(message);
            // Converts the millisecond difference to microseconds, so the value keeps millisecond
            // granularity: 3 ms is logged as 3000.
            if (log.isDebugEnabled()) {
                log.debug("Time Taken to Encode Message "
                        + message.getMessageId()
                        + ":"
                        + TimeUnit.MICROSECONDS.convert(System.currentTimeMillis() - start,
                            TimeUnit.MILLISECONDS));
            }
            return serialize;
        } catch (Exception ex) {
            log.error("Error encountered while trying to encode message:" + msg, ex);
            throw ex;
        }
    }

    /**
     * Only an application message whose data type is exactly "Object" uses the object serializer;
     * every other message goes out as JSON.
     */
    public static ChannelBuffer encode(IMTPMessage message) throws IOException {
        IMTPMessageSerializer serializer;
        if (message instanceof IMTPApplicationMessage) {
            if ("Object".equals(((IMTPApplicationMessage) message).getAppDataType())) {
                serializer = serializerFactory
                        .getIMTPMessageSerializer(IMTPMessageSerializer.OBJECT_SERIALIZER_TYPE);
            } else {
                serializer = serializerFactory
                        .getIMTPMessageSerializer(IMTPMessageSerializer.JSON_SERIALIZER_TYPE);
            }
        } else {
            serializer = serializerFactory
                    .getIMTPMessageSerializer(IMTPMessageSerializer.JSON_SERIALIZER_TYPE);
        }
        return serializer.serialize(message);
    }

    protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer)
            throws Exception {
        try {
            // The parent returns null until the cumulated buffer holds a whole frame, and decoding
            // resumes when more bytes arrive.
            ChannelBuffer frame = (ChannelBuffer) super.decode(ctx, channel, buffer);
            if (frame == null) {
                return null;
            }

            timeStamp.reset();

            long start = System.currentTimeMillis();

            IMTPMessage deserialize = decode(frame);

            if (deserialize instanceof ApplicationMessage) {
                Long nettyStartTime = ((ApplicationMessage) deserialize)
                        .getProcessTiming("NettyStartTime");
                if (nettyStartTime != null) {
                    // Compares this host's clock with the sender's stamp, so the value spans
                    // encoding, transit and queueing, and it depends on both clocks agreeing.
                    long networkTime = start - nettyStartTime;
                    ((ApplicationMessage) deserialize).addProcessTiming(
                        "NettyProcessTime", networkTime);
                }
                // DeserializeTime is added only when stop() returns true.
                if (timeStamp.stop()) {
                    ((ApplicationMessage) deserialize).addProcessTiming(
                        "DeserializeTime", timeStamp.getTimeElapsed());
                }
            }

            return deserialize;
        } catch (Exception ex) {
            log.error("Error encountered while trying to decode message.", ex);
            throw ex;
        }
    }

    public static IMTPMessage decode(ChannelBuffer buffer) throws IOException {
        // Reads the type byte only to pick the serializer, then rewinds so the serializer sees the
        // whole frame, including the 5 header bytes that it skips itself.
        byte serializerType = buffer.readByte();
        IMTPMessageSerializer serializer = serializerFactory
                .getIMTPMessageSerializer(serializerType);
        if (serializer == null) {
            throw new RuntimeException(
                "Corrupted Stream. Received unsupported serialized message with serializer type:"
                        + serializerType);
        }
        buffer.resetReaderIndex();
        return serializer.deserialize(buffer);
    }

    /**
     * Returns a slice that shares the cumulation buffer's bytes instead of a copy.
     */
    protected ChannelBuffer extractFrame(ChannelBuffer buffer, int index, int length) {
        return buffer.slice(index, length);
    }

}
