/*
 * Carries one order leg's amounts, rates, tenors and dates as independent bean properties. Each
 * setter overwrites one field, and nothing computes one value from another or checks amounts
 * against rates. The class is Serializable with no declared serialVersionUID, so its stream
 * identifier is computed from the class structure. Adding, removing or renaming members therefore
 * makes earlier serialized legs incompatible.
 */
package com.galtaren.management.order;

import com.galtaren.time.IdcDate;
import java.io.Serializable;

/**
 * A leg of an order sent to the monitoring server.
 */
public class OrderLeg implements Serializable {

    /**
     * Primitive fields default to zero. A leg whose setters never ran reports mode 0 and 0.0 for
     * every amount, rate and point, which looks the same as an explicit zero.
     */
    private int bidOfferMode;
    private double currency1Amount;
    private double currency2Amount;
    private double dealtAmount;
    /**
     * IdcDate values are kept by reference. Serializing a leg also serializes these dates, which
     * fails if the IdcDate instance is not serializable.
     */
    private IdcDate fixingDate;
    private String fixingTenor;
    private double fwdPoint;
    /**
     * legName and the tenor strings start null and accept any text, including null or empty.
     */
    private String legName;
    private double rate;
    private double settlementAmount;
    private double spotRate;
    private String tenor;
    private IdcDate valueDate;

    public int getBidOfferMode() {
        return bidOfferMode;
    }

    public void setBidOfferMode(int bidOfferMode) {
        this.bidOfferMode = bidOfferMode;
    }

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

    public IdcDate getFixingDate() {
        return fixingDate;
    }

    public void setFixingDate(IdcDate fixingDate) {
        this.fixingDate = fixingDate;
    }

    public String getFixingTenor() {
        return fixingTenor;
    }

    public void setFixingTenor(String fixingTenor) {
        this.fixingTenor = fixingTenor;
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

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public double getSettlementAmount() {
        return settlementAmount;
    }

    public void setSettlementAmount(double settlementAmount) {
        this.settlementAmount = settlementAmount;
    }

    public double getSpotRate() {
        return spotRate;
    }

    public void setSpotRate(double spotRate) {
        this.spotRate = spotRate;
    }

    public String getTenor() {
        return tenor;
    }

    public void setTenor(String tenor) {
        this.tenor = tenor;
    }

    public IdcDate getValueDate() {
        return valueDate;
    }

    public void setValueDate(IdcDate valueDate) {
        this.valueDate = valueDate;
    }
}
