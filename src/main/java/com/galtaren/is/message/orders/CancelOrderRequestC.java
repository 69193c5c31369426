/*
 * Holds the two identifiers of the order to cancel, set and read with no checks; the other message
 * fields come from OrderMessageC.
 */
package com.galtaren.is.message.orders;

/**
 * A request to cancel the order it names. Plain holder, as LockOrderRequestC.
 */
public class CancelOrderRequestC extends OrderMessageC implements CancelOrderRequest
{
    /**
     * Both ids start null, and nothing here requires either one to be set.
     */
    private String originalExternalId;
    private String orderId;

    public CancelOrderRequestC()
    {
    }

    public String getOriginalExternalId()
    {
        return originalExternalId;
    }

    public void setOriginalExternalId(String originalExternalId)
    {
        this.originalExternalId = originalExternalId;
    }

    public String getOrderId()
    {
        return orderId;
    }

    public void setOrderId(String orderId)
    {
        this.orderId = orderId;
    }
}
