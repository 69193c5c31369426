package com.galtaren.is.message.ecn;

/**
 * The ecn name of a new order: the fields of {@link com.galtaren.is.message.orders.OrderSubmitRequest}.
 */
public interface OrderSubmitRequest extends com.galtaren.is.message.orders.OrderSubmitRequest, OrderMessage
{
}
