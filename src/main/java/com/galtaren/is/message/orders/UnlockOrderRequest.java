package com.galtaren.is.message.orders;

/**
 * POJO for unlocking RFS order request object.
 */
public interface UnlockOrderRequest extends LockOrderRequest {

    /**
     * Event values for this request; setEvent accepts any string, so neither value is enforced
     * here.
     */
    final static String EVENT_VERIFY = "Verify";
    final static String EVENT_REJECT = "Reject";

    /**
     * Get the amount that has been verified.
     * @return double
     */
    double getVerifiedAmount();

    /**
     * Set the amount that has been verified.
     * @param verifiedAmount
     */
    void setVerifiedAmount(double verifiedAmount);

    /**
     * Get the amount that needs to be rejected.
     * @return double
     */
    double getRejectedAmount();

    /**
     * Set the amount that needs to be rejected.
     * @param rejectedAmount
     */
    void setRejectedAmount(double rejectedAmount);

    /**
     * Get the event to be sent to the requester.
     * @return String event
     */
    public String getEvent();

    /**
     * Set the event to be sent to the requester.
     * @param evt event
     */
    public void setEvent(String evt);

}
