package com.galtaren.is.message.ecn;

/**
 * A request for the status of one order.
 */
public interface OrderStatusRequest extends OrderMessage
{
}
