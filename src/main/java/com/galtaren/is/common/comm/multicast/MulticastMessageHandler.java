/*
 * Declares a handler that takes managed byte buffers, timer events and a shutdown call.
 */
package com.galtaren.is.common.comm.multicast;

import com.galtaren.pool.bytes.ByteBufferMemoryManager;

public interface MulticastMessageHandler {
  public void handleMessage(ByteBufferMemoryManager.ManagedByteBuffer buffer);
  public void handleTimerEvent();
  public void shutdown();
}
