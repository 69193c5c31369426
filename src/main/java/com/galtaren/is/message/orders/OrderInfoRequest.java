/*
 * Declares an order message type that adds nothing to OrderMessage.
 */
package com.galtaren.is.message.orders;

public interface OrderInfoRequest extends OrderMessage
{
}
