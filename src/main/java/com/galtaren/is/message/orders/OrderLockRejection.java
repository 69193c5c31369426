/*
 * Declares an execution response that adds a one-character reason for rejecting a lock.
 */
package com.galtaren.is.message.orders;

public interface OrderLockRejection extends OrderExecutionResponse {

  public char getRejectionReason();

  public void setRejectionReason(char rejectionReason);
}
