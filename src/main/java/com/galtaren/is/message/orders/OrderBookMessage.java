/*
 * Declares an order message that carries an untyped collection of orders.
 */
package com.galtaren.is.message.orders;

import java.util.Collection;

public interface OrderBookMessage extends OrderMessage
{
    public Collection getOrders();
    public void setOrders(Collection orders);
}
