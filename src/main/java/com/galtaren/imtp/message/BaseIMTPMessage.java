/*
 * Common base for pooled messages: it stores type, id and referenced id, and owns a per-message
 * cache of a dynamic big-endian heap buffer, an output stream over it and a write-completion
 * listener. Reference counting applies only after setPool succeeds; each holder calls
 * incrementReference and later decrementReference, and the decrement reaching zero hands the
 * message back to its pool. Subclasses change the cache by overriding getNewObjectCache, which
 * runs inside this constructor.
 */
package com.galtaren.imtp.message;

import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.pool.ArrayListObjectPool;

import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicInteger;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBufferOutputStream;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.buffer.HeapChannelBufferFactory;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;

public abstract class BaseIMTPMessage implements IMTPMessage {

    private static final long serialVersionUID = -2140337246605331625L;
    private final IMTPMessageType type;
    private String messageId;
    private String refMessageId;

    /**
     * Transient, so Java serialization carries only type and ids; the cache is built once per
     * instance and reused across pool cycles.
     */
    private final transient PoolableMessage.ObjectCache cache;
    private transient ArrayListObjectPool<IMTPMessage> pool;
    private transient boolean isPooled;
    /**
     * Starts at 0, so a holder must increment before it decrements; e.g. a future and a pending
     * write make it 2, the write completing leaves 1, and cancelling the future reaches 0 and
     * returns the message, while one more decrement gives -1 and is only logged.
     */
    private transient AtomicInteger refCount = new AtomicInteger() ;

    protected final static Log log = LogFactory.getLog(BaseIMTPMessage.class);

    public BaseIMTPMessage(IMTPMessageType type) {
        this.type = type;
        cache = getNewObjectCache();
    }

    protected PoolableMessage.ObjectCache getNewObjectCache() {
        return new ObjectCacheC(1024);
    }

    public PoolableMessage.ObjectCache getObjectCache() {
        return cache;
    }

    /**
     * Only the first call takes effect; while pooled, further calls return false and keep the
     * existing pool until clearPool.
     */
    public boolean setPool(ArrayListObjectPool<IMTPMessage> pool) {
        boolean result = false;
        if (!isPooled) {
            this.pool = pool;
            isPooled = true;
            result = true;
        }
        return result;
    }

    public void clearPool() {
        this.pool = null;
        this.isPooled = false;
    }

    @Override
    public Boolean isPooled() {
        return isPooled;
    }

    public void reset() {
        messageId = null;
        refMessageId = null;
        // clear only sets the buffer's reader and writer indexes to zero, so the cached buffer and
        // its grown capacity are reused.
        cache.getChannelBuffer().clear();
    }

    public IMTPMessageType getMessageType() {
        return type;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getRefMessageId() {
        return refMessageId;
    }

    public void setRefMessageId(String refMessageId) {
        this.refMessageId = refMessageId;
    }

    /**
     * Inner class, so its default listener releases a reference on the enclosing message when a
     * write completes, whatever the outcome.
     */
    protected class ObjectCacheC implements PoolableMessage.ObjectCache {

        public final ChannelBuffer buffer;
        public final ChannelBufferOutputStream bout;
        public final ChannelFutureListener channelFutureListener;

        protected ObjectCacheC(int bufferSize) {
            buffer = ChannelBuffers.dynamicBuffer(bufferSize,
                    HeapChannelBufferFactory.getInstance(ByteOrder.BIG_ENDIAN));

            bout = new ChannelBufferOutputStream(buffer);

            channelFutureListener = getChannelFutureListener();
        }

        public ChannelFutureListener getChannelFutureListener() {
            return new ChannelFutureListener() {
                public void operationComplete(ChannelFuture future) throws Exception {
                    decrementReference();
                }
            };
        }

        public ChannelBuffer getChannelBuffer() {
            return buffer;
        }

        public ChannelBufferOutputStream getChannelBufferOutputStream() {
            return bout;
        }
    }

    public void incrementReference() {
        if(isPooled) {
            refCount.incrementAndGet();
        }
    }

    public void decrementReference() {
        if(isPooled) {
            int count = refCount.decrementAndGet();
            if(count == 0) {
                pool.syncReturnObject(this);
            }
            else if(count < 0){
                log.error("reference count went below 0 for message:"+this);
            }
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append("{messageId='").append(messageId).append('\'');
        sb.append(", refMessageId='").append(refMessageId).append('\'');
        sb.append('}');
        return sb.toString();
    }

}
