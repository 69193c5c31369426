/*
 * Declares an order message that carries one character giving the mass-cancel request type.
 */
package com.galtaren.is.message.orders;

public interface CancelAllOrdersRequest extends OrderMessage
{
    public char getMassCancelRequestType();

    public void setMassCancelRequestType(char type);
}
