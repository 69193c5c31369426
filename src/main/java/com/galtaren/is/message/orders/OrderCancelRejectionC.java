package com.galtaren.is.message.orders;

public class OrderCancelRejectionC extends OrderExecutionResponseC implements OrderCancelRejection
{

    /**
     * Defaults to char 0 until set, and the inherited toString does not print it.
     */
    private char rejectionReason;

    public char getRejectionReason()
    {
        return rejectionReason;
    }

    public void setRejectionReason(char rejectionReason)
    {
        this.rejectionReason = rejectionReason;
    }
}
