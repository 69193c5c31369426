package com.galtaren.is.message.orders;

/**
 * POJO for unlocking RFS order request object.
 */
public class UnlockOrderRequestC extends LockOrderRequestC implements UnlockOrderRequest {
    /**
     * Both amounts start at zero and are stored as given; nothing here checks their sign or ties
     * them to any order amount.
     */
    private double verifiedAmt = 0d;
    private double rejectedAmt = 0d;
    /**
     * Null until setEvent is called; EVENT_VERIFY or EVENT_REJECT are the values named for it, but
     * any string is kept.
     */
    private String event = null;

    public UnlockOrderRequestC() {
        super();
    }

    /**
     * Get the amount that has been verified.
     * @return double
     */
    public double getVerifiedAmount() {
        return verifiedAmt;
    }

    /**
     * Set the amount that has been verified.
     * @param verifiedAmt
     */
    public void setVerifiedAmount(double verifiedAmt) {
        this.verifiedAmt = verifiedAmt;
    }

    /**
     * Get the amount that needs to be rejected.
     * @return double
     */
    public double getRejectedAmount() {
        return rejectedAmt;
    }

    /**
     * Set the amount that needs to be rejected.
     * @param rejectedAmt
     */
    public void setRejectedAmount(double rejectedAmt) {
        this.rejectedAmt = rejectedAmt;
    }

    /**
     * Get the event to be sent to the requester.
     * @return String event
     */
    public String getEvent() {
        return event;
    }

    /**
     * Set the event to be sent to the requester.
     * @param evt event
     */
    public void setEvent(String evt) {
        this.event = evt;
    }

}
