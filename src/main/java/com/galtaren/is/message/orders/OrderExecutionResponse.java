/*
 * Describes the report sent back about an order's execution. It extends OrderSubmitRequest, so a
 * response also carries every submission field: price, notional, account, target organizations and
 * so on. On top of those it adds ids linking the response to the order and to the execution
 * message, one-character status and execution type codes, and fill figures. It also carries free
 * text, the sending organization and account, and the dealt currency.
 */
package com.galtaren.is.message.orders;

public interface OrderExecutionResponse  extends OrderSubmitRequest
{
    public String getOriginalExternalId();
    public void setOriginalExternalId(String originalExternalId);
    public String getExternalId();
    public void setExternalId(String externalId);
    public String getOrderId();
    public void setOrderId(String orderId);
    public String getExecutionMessageId();
    public void setExecutionMessageId(String executionMessageId);
    public char getStatus();
    public void setStatus(char status);
    public char getExecutionType();
    public void setExecutionType(char executionType);
    /**
     * Last-fill, filled, remaining and average-price values are separate properties. Callers must
     * set each one to keep them consistent with one another.
     */
    public double getLastFilledNotional();
    public void setLastFilledNotional(double lastFilledNotional);
    public double getLastFilledPrice();
    public void setLastFilledPrice(double lastFilledPrice);
    public double getRemainingNotional();
    public void setRemainingNotional(double remainingNotional);
    public double getFilledNotional();
    public void setFilledNotional(double filledNotional);
    public double getAverageFillPrice();
    public void setAverageFillPrice(double averageFillPrice);
    public String getText();
    public void setText(String text);
    void setFromOrgShortName(String org);
    String getFromOrgShortName();
    void setFromAccountShortName(String fromAcc);
    String getFromAccountShortName();
    String getDealtCurrency();
    void setDealtCurrency(String dealtCcy);
}
