package com.galtaren.is.message.ecn;

/**
 * The ecn name of the common order message: the fields of {@link com.galtaren.is.message.orders.OrderMessage}.
 */
public interface OrderMessage extends com.galtaren.is.message.orders.OrderMessage
{
}
