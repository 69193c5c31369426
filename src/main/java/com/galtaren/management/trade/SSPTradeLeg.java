/*
 * Carries the values of one trade leg as a serializable bean: amounts and forward points as
 * doubles, rates as strings, and dates as IdcDate. It has only Java's default constructor, no
 * validation and no link to ManagementObjectC, so each field starts at 0.0, false or null and
 * holds whatever its setter last received.
 */
package com.galtaren.management.trade;

import com.galtaren.time.IdcDate;
import java.io.Serializable;

/**
 * A leg of an SSP trade sent to the monitoring server.
 */
public class SSPTradeLeg implements Serializable {

    /**
     * Amounts are doubles, so binary rounding applies; for instance 0.1 + 0.2 stored here reads
     * back as 0.30000000000000004, not 0.3.
     */
    private double currency1Amount;
    private double currency2Amount;
    private double dealtAmount;
    private double fwdPoint;
    private String legName;
    private double midFwdPoint;
    /**
     * Rates are text, kept exactly as given: "1.2500" comes back with both trailing zeros, which a
     * double would drop, printing 1.25.
     */
    private String midRate;
    private String midSpotRate;
    private String rate;
    private double settlementAmount;
    private String spotRate;
    /**
     * Defaults to false, so a leg whose direction is never set reads as the taker not buying the
     * dealt currency.
     */
    private boolean takerBuyingDealtCurrency;
    private String tenor;
    private String USI;
    /**
     * Java serialization writes this field with the rest, so when it is non-null the IdcDate class
     * must itself be serializable.
     */
    private IdcDate valueDate;

    public double getCurrency1Amount() {
        return currency1Amount;
    }

    public void setCurrency1Amount(double currency1Amount) {
        this.currency1Amount = currency1Amount;
    }

    public double getCurrency2Amount() {
        return currency2Amount;
    }

    public void setCurrency2Amount(double currency2Amount) {
        this.currency2Amount = currency2Amount;
    }

    public double getDealtAmount() {
        return dealtAmount;
    }

    public void setDealtAmount(double dealtAmount) {
        this.dealtAmount = dealtAmount;
    }

    public double getFwdPoint() {
        return fwdPoint;
    }

    public void setFwdPoint(double fwdPoint) {
        this.fwdPoint = fwdPoint;
    }

    public String getLegName() {
        return legName;
    }

    public void setLegName(String legName) {
        this.legName = legName;
    }

    public double getMidFwdPoint() {
        return midFwdPoint;
    }

    public void setMidFwdPoint(double midFwdPoint) {
        this.midFwdPoint = midFwdPoint;
    }

    public String getMidRate() {
        return midRate;
    }

    public void setMidRate(String midRate) {
        this.midRate = midRate;
    }

    public String getMidSpotRate() {
        return midSpotRate;
    }

    public void setMidSpotRate(String midSpotRate) {
        this.midSpotRate = midSpotRate;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public double getSettlementAmount() {
        return settlementAmount;
    }

    public void setSettlementAmount(double settlementAmount) {
        this.settlementAmount = settlementAmount;
    }

    public String getSpotRate() {
        return spotRate;
    }

    public void setSpotRate(String spotRate) {
        this.spotRate = spotRate;
    }

    public boolean isTakerBuyingDealtCurrency() {
        return takerBuyingDealtCurrency;
    }

    public void setTakerBuyingDealtCurrency(boolean takerBuyingDealtCurrency) {
        this.takerBuyingDealtCurrency = takerBuyingDealtCurrency;
    }

    public String getTenor() {
        return tenor;
    }

    public void setTenor(String tenor) {
        this.tenor = tenor;
    }

    public String getUSI() {
        return USI;
    }

    public void setUSI(String USI) {
        this.USI = USI;
    }

    public IdcDate getValueDate() {
        return valueDate;
    }

    public void setValueDate(IdcDate valueDate) {
        this.valueDate = valueDate;
    }
}
