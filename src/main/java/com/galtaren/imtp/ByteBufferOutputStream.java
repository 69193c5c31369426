/*
 * OutputStream that writes into a ByteBuffer from its current position and swaps in a larger heap
 * buffer whenever a write would overflow. flush and close do nothing. getByteBuffer flips the
 * buffer for reading, so call it once writing is finished.
 */
package com.galtaren.imtp;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class ByteBufferOutputStream extends OutputStream {
	private ByteBuffer buffer;

	public ByteBufferOutputStream(ByteBuffer buffer) {
		this.buffer = buffer;
	}
	
	public ByteBufferOutputStream(int initialCapacity) {
		this(initialCapacity, false);
	}

	public ByteBufferOutputStream(int initialCapacity, boolean isDirect) {
		if(isDirect) {
			this.buffer = ByteBuffer.allocateDirect(initialCapacity);
		} else {
			this.buffer = ByteBuffer.allocate(initialCapacity);
		}
	}

	/* (non-Javadoc)
	 * @see java.io.OutputStream#write(int)
	 */
	@Override
	public void write(int b) throws IOException {
		checkForCapacity(1);
		buffer.put((byte)b);
	}

	/* (non-Javadoc)
	 * @see java.io.OutputStream#write(byte[])
	 */
	@Override
	public void write(byte[] b) throws IOException {
		checkForCapacity(b.length);
		buffer.put(b);
	}
	
	/* (non-Javadoc)
	 * @see java.io.OutputStream#write(byte[], int, int)
	 */
	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		checkForCapacity(len);
		buffer.put(b, off, len);
	}

	/**
	 * Grows to double the limit or to exactly what the write needs, whichever is larger. Example:
	 * with limit 16, position 10 and a 20-byte write, the new size is max(30, 32) = 32. The old
	 * bytes are copied after a flip, and the replacement is always a heap buffer, even if the
	 * original was direct.
	 */
	private void checkForCapacity(int delta) {
		if(delta > buffer.remaining()) {
			int newSize = Math.min(buffer.limit()*2, Integer.MAX_VALUE);
			newSize = Math.max(buffer.position() + delta, newSize);
			ByteBuffer newBuffer = ByteBuffer.allocate(newSize);
			buffer.flip();
			newBuffer.put(buffer);
			this.buffer = newBuffer;
		}
	}
	
	/* (non-Javadoc)
	 * @see java.io.OutputStream#flush()
	 */
	@Override
	public void flush() throws IOException {
		// do-nothing
	}	
	
	/* (non-Javadoc)
	 * @see java.io.OutputStream#close()
	 */
	@Override
	public void close() throws IOException {
		// do-nothing
	}
	
	public ByteBuffer getByteBuffer() {
		// After this flip the position is zero, so size no longer reports the bytes written, and a
		// second call flips again to an empty limit.
		buffer.flip();
		return buffer;
	}
	
	public int size() {
		return buffer.position();
	}
}
