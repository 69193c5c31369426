/*
 * Adds the two identifiers of the order being replaced to a submit request; the new order's fields
 * come from OrderSubmitRequestC, and these two are stored with no checks.
 */
package com.galtaren.is.message.orders;

/**
 * A submit request that replaces the order it names. Plain holder, as LockOrderRequestC.
 */
public class OrderReplaceRequestC extends OrderSubmitRequestC implements OrderReplaceRequest
{
    /**
     * Both start null; nothing here ties them to the submit fields.
     */
    private String originalExternalId;
    private String orderId;

    public OrderReplaceRequestC()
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
