/*
 * Implements OrderExecutionResponse as a plain holder on top of OrderSubmitRequestC. Every
 * accessor stores or returns its own field without validation. No fill figure is ever derived from
 * another. Because it extends the submit request, a response can be filled from an order and then
 * given its execution fields. Its toString reports only this class's fields.
 */
package com.galtaren.is.message.orders;

public class OrderExecutionResponseC extends OrderSubmitRequestC implements OrderExecutionResponse
{
    private String originalExternalId;
    /**
     * This field and the externalId accessors override OrderMessageC's. A value set through them
     * is kept here and is not written to the base class's private externalId.
     */
    private String externalId;
    /**
     * The order id and execution message id start as empty strings, not null. Callers can read
     * them without a null check until a setter stores null.
     */
    private String orderId = "";
    private String executionMessageId = "";
    private char status;
    private char executionType;
    private double lastFilledNotional;
    private double lastFilledPrice;
    /**
     * Remaining notional is not computed from the notional and the filled amount. For an order of
     * 5000000 with filledNotional 2000000, it stays 0.0 until setRemainingNotional(3000000) is
     * called.
     */
    private double remainingNotional;
    private double filledNotional;
    private double averageFillPrice;
    private String text;
    private String fromOrg;
    private String fromAccount;
    /**
     * The dealt currency is kept apart from the base and variable currencies and is not checked
     * against them.
     */
    private String dealtCurrency;

    public String getOriginalExternalId()
    {
        return originalExternalId;
    }

    public void setOriginalExternalId(String originalExternalId)
    {
        this.originalExternalId = originalExternalId;
    }

    public String getExternalId()
    {
        return externalId;
    }

    public void setExternalId(String externalId)
    {
        this.externalId = externalId;
    }

    public String getOrderId()
    {
        return orderId;
    }

    public void setOrderId(String orderId)
    {
        this.orderId = orderId;
    }

    public String getExecutionMessageId()
    {
        return executionMessageId;
    }

    public void setExecutionMessageId(String executionMessageId)
    {
        this.executionMessageId = executionMessageId;
    }

    public char getStatus()
    {
        return status;
    }

    public void setStatus(char status)
    {
        this.status = status;
    }

    public char getExecutionType()
    {
        return executionType;
    }

    public void setExecutionType(char executionType)
    {
        this.executionType = executionType;
    }

    public double getLastFilledNotional()
    {
        return lastFilledNotional;
    }

    public void setLastFilledNotional(double lastFilledNotional)
    {
        this.lastFilledNotional = lastFilledNotional;
    }

    public double getLastFilledPrice()
    {
        return lastFilledPrice;
    }

    public void setLastFilledPrice(double lastFilledPrice)
    {
        this.lastFilledPrice = lastFilledPrice;
    }

    public double getRemainingNotional()
    {
        return remainingNotional;
    }

    public void setRemainingNotional(double remainingNotional)
    {
        this.remainingNotional = remainingNotional;
    }

    public double getFilledNotional()
    {
        return filledNotional;
    }

    public void setFilledNotional(double filledNotional)
    {
        this.filledNotional = filledNotional;
    }

    public double getAverageFillPrice()
    {
        return averageFillPrice;
    }

    public void setAverageFillPrice(double averageFillPrice)
    {
        this.averageFillPrice = averageFillPrice;
    }

  public void setText(String text)
    {
        this.text = text;
  }

    public void setFromOrgShortName(String org) {
        this.fromOrg = org;
    }

    public String getFromOrgShortName() {
        return fromOrg;
    }

    public void setFromAccountShortName(String fromAcc) {
        this.fromAccount = fromAcc;
    }

    public String getFromAccountShortName() {
        return fromAccount;
    }

    public String getDealtCurrency() {
        return dealtCurrency;
    }

    public void setDealtCurrency(String dealtCcy) {
        dealtCurrency = dealtCcy;
    }

    public String getText()
    {
        return text;
    }

  public String toString()
  {
    // Builds the string from this class's fields only, without super.toString(). The submission
    // fields, such as price, notional and currency pair, do not appear.
    return "OrderExecutionResponseC{" +
        "externalId=" + externalId + ", origExternalId='" + originalExternalId + "'" +
        ", orderId=" + orderId +
        ", executionMessageId=" + executionMessageId +
        ", status=" + status +
        ", executionType=" + executionType +
        ", lastFilledNotional=" + lastFilledNotional +
        ", lastFilledPrice=" + lastFilledPrice +
        ", remainingNotional='" + remainingNotional + "'" +
        ", filledNotional='" + filledNotional + "'" +
        ", averageFillPrice='" + averageFillPrice + "'" +
        ", text='" + text + "'" +
        ", fromOrg='" + fromOrg +"'" +
        ", fromAccount='" + fromAccount + "'" +
        ", dealCurrencyt='" + dealtCurrency + "'" +
        "}";
  }

}
