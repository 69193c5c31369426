package com.galtaren.pool.bytes;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * A pool of fixed size byte buffers for the listener of one port. A buffer taken with {@link #getNextBuffer()}
 * belongs to its taker until {@link ManagedByteBuffer#returnBuffer()}; when all are out the next
 * taker waits for one.
 */
public class ByteBufferMemoryManager {

    private final BlockingQueue<ManagedByteBuffer> freeBuffers;

    public ByteBufferMemoryManager(int port, int bufferSize, int numBuffers) {
        freeBuffers = new ArrayBlockingQueue<ManagedByteBuffer>(numBuffers);
        byte[] memory = new byte[bufferSize * numBuffers];
        for (int i = 0; i < numBuffers; i++) {
            freeBuffers.add(new ManagedByteBuffer(memory, i * bufferSize, bufferSize));
        }
    }

    public ManagedByteBuffer getNextBuffer() throws InterruptedException {
        return freeBuffers.take();
    }

    public class ManagedByteBuffer {
        private final byte[] array;
        private final int offset;
        private final int size;
        private int length;

        ManagedByteBuffer(byte[] array, int offset, int size) {
            this.array = array;
            this.offset = offset;
            this.size = size;
        }

        public byte[] array() {
            return array;
        }

        public int offset() {
            return offset;
        }

        /** The capacity of the buffer. */
        public int size() {
            return size;
        }

        public int length() {
            return length;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public void returnBuffer() {
            length = 0;
            freeBuffers.add(this);
        }
    }
}
