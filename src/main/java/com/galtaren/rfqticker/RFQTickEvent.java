/*
 * Serializable holder for one RFQ tick. Its fields are set one by one, and only requestId has a
 * getter. toString renders all nine fields, comma-separated, in declaration order inside
 * RFQTickEvent[...].
 */
package com.galtaren.rfqticker;

import java.io.Serializable;

/**
 * An RFQ seen by the ticker.
 */
public class RFQTickEvent implements Serializable {

    private String currencyPair_;
    /**
     * Printed in Java's double form: 1000000.0 shows as 1000000.0, but ten million shows as 1.0E7.
     */
    private double amount;
    private String dealtCurrency;
    private int evntTyp;
    private long timestamp;
    private long expiryTime;
    private String requestId;
    private String side;
    private String tenor;

    public void setCurrencyPair_(String currencyPair_) {
        this.currencyPair_ = currencyPair_;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setDealtCurrency(String dealtCurrency) {
        this.dealtCurrency = dealtCurrency;
    }

    public void setEvntTyp(int evntTyp) {
        this.evntTyp = evntTyp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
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

    public void setSide(String side) {
        this.side = side;
    }

    public void setTenor(String tenor) {
        this.tenor = tenor;
    }

    /**
     * Unset strings print as null and unset numbers as 0 or 0.0, so a fresh event prints
     * RFQTickEvent[null,0.0,null,0,0,0,null,null,null].
     */
    public String toString() {
        return "RFQTickEvent[" + currencyPair_ + ',' + amount + ',' + dealtCurrency + ',' + evntTyp + ',' + timestamp + ',' + expiryTime + ',' + requestId + ',' + side + ',' + tenor + ']';
    }
}
