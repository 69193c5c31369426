package com.galtaren.is.message.ecn;

/**
 * The ecn name of {@link com.galtaren.is.message.orders.OrderSubmitRequestC}; its string form is the
 * ISMessage section alone.
 */
public class OrderSubmitRequestC extends com.galtaren.is.message.orders.OrderSubmitRequestC implements OrderSubmitRequest
{
}
