/*
 * Declares an order message that names one order by its original external id and order id. It
 * carries a lock amount, an unlock amount and an event string.
 */
package com.galtaren.is.message.orders;

public interface LockOrderRequest extends OrderMessage
{
    public String getOriginalExternalId();
    public void setOriginalExternalId(String originalExternalId);
    public String getOrderId();
    public void setOrderId(String orderId);
    public double getLockAmount();
    public void setLockAmount(double lockAmount);
    public double getUnlockAmount();
    public void setUnlockAmount(double unlockAmount);
    public String getEvent();
    public void setEvent(String evt);

    /**
     * These two strings are the event values declared here; setEvent takes any string and does not
     * check it against them.
     */
    public static final String EVENT_VERIFY = "Verify";
    public static final String EVENT_REJECT = "Reject";
}
