/*
 * Implements LockOrderRequest as a plain holder. Each setter stores its argument unchanged and
 * each getter returns it, with no check and no default. Unset strings read as null and unset
 * amounts read as 0.0. The common order fields come from OrderMessageC.
 */
package com.galtaren.is.message.orders;

public class LockOrderRequestC extends OrderMessageC implements LockOrderRequest
{
    private String originalExternalId;
    private String orderId;
    /**
     * The lock and unlock amounts are set on their own; neither setter reads or adjusts the other.
     */
    private double lockAmt;
    private double unlockAmt;
    private String event;

    public LockOrderRequestC()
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

    public double getLockAmount()
    {
        return lockAmt;
    }

    public void setLockAmount(double lockAmount)
    {
        this.lockAmt = lockAmount;
    }

    public double getUnlockAmount()
    {
        return unlockAmt;
    }

    public void setUnlockAmount(double unlockAmount)
    {
        this.unlockAmt = unlockAmount;
    }

    public String getEvent()
    {
        return event;
    }

    public void setEvent(String evt)
    {
        this.event = evt;
    }
}
