/*
 * Declares a factory that builds a message handler for a given index.
 */
package com.galtaren.is.common.comm.multicast;

public interface MulticastMessageHandlerFactory {
  public MulticastMessageHandler newMessageHandler(int idx);
}
