/*
 * Contract for messages that can live in an ArrayListObjectPool. It covers a per-message cache of
 * Netty buffer objects, the pool the message belongs to, a reference count, and a reset that
 * clears state before reuse.
 */
package com.galtaren.imtp.message;

import com.galtaren.pool.ArrayListObjectPool;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBufferOutputStream;
import org.jboss.netty.channel.ChannelFutureListener;

public interface PoolableMessage {

    public interface ObjectCache {
        public ChannelFutureListener getChannelFutureListener();
        public ChannelBuffer getChannelBuffer();
        public ChannelBufferOutputStream getChannelBufferOutputStream();
    }

    public ObjectCache getObjectCache();
    public boolean setPool(ArrayListObjectPool<IMTPMessage> pool);

    public void incrementReference();
    public void decrementReference();

    public void reset();

}
