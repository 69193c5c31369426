/*
 * Declares an execution response that adds a one-character reason for rejecting a cancel.
 */
package com.galtaren.is.message.orders;

public interface OrderCancelRejection extends OrderExecutionResponse
{
    public char getRejectionReason();
    public void setRejectionReason(char rejectionReason);
}
