/*
 * Declares an execution response that adds a one-character reason for rejecting a replace.
 */
package com.galtaren.is.message.orders;

public interface OrderReplaceRejection extends OrderExecutionResponse {

  public char getRejectionReason();

  public void setRejectionReason(char rejectionReason);
}
