package com.galtaren.is.message.orders;

/**
 * A request to cancel all orders of the kind its mass cancel type names. Plain holder, as
 * LockOrderRequestC.
 */
public class CancelAllOrdersRequestC extends OrderMessageC implements CancelAllOrdersRequest
{
    private char massCancelRequestType;

    public CancelAllOrdersRequestC()
    {
    }

    public char getMassCancelRequestType()
    {
        return massCancelRequestType;
    }

    public void setMassCancelRequestType(char type)
    {
        this.massCancelRequestType = type;
    }
}
