package com.galtaren.rfqticker;

import java.io.Serializable;

/**
 * An RFQ seen by the ticker.
 */
public class RFQTickEvent implements Serializable {

    private String currencyPair_;
    private double amount;
    private String dealtCurrency;
    private int evntTyp;
    private long timestamp;
    private long expiryTime;
    private String requestId;
    private String side;
    private String tenor;

    public String getCurrencyPair_() {
        return currencyPair_;
    }

    public void setCurrencyPair_(String currencyPair_) {
        this.currencyPair_ = currencyPair_;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getDealtCurrency() {
        return dealtCurrency;
    }

    public void setDealtCurrency(String dealtCurrency) {
        this.dealtCurrency = dealtCurrency;
    }

    public int getEvntTyp() {
        return evntTyp;
    }

    public void setEvntTyp(int evntTyp) {
        this.evntTyp = evntTyp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    public void setExpiryTime(long expiryTime) {
        this.expiryTime = expiryTime;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getSide() {
        return side;
    }

    public void setSide(String side) {
        this.side = side;
    }

    public String getTenor() {
        return tenor;
    }

    public void setTenor(String tenor) {
        this.tenor = tenor;
    }

    public String toString() {
        return "RFQTickEvent[" + currencyPair_ + ',' + amount + ',' + dealtCurrency + ',' + evntTyp + ',' + timestamp + ',' + expiryTime + ',' + requestId + ',' + side + ',' + tenor + ']';
    }
}
