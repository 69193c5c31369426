/*
 * ISMessage contract that adds a readable and settable int message type.
 */
package com.galtaren.is.message;

public interface SessionMessage extends ISMessage {
  int getMessageType();
  void setMessageType(int messageType);
}
