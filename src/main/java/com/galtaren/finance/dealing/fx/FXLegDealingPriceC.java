/*
 * Stores every field of one FX leg price as a plain mutable value with a direct getter and setter,
 * plus a generated identifier. No method reads or changes any other field, so setting amounts,
 * currencies or rates never recomputes related values such as the settled amount. Many setters
 * here, such as setValueDate and setStopPrice, exist only on this class and not on
 * FXLegDealingPrice.
 */
package com.galtaren.finance.dealing.fx;

import com.galtaren.finance.currency.Currency;
import com.galtaren.finance.dealing.DealingPrice;
import com.galtaren.finance.fx.FXPaymentParameters;
import com.galtaren.finance.fx.FXRate;
import com.galtaren.finance.trade.Tenor;
import com.galtaren.time.IdcDate;
import java.io.Serializable;
import java.util.UUID;

/**
 * Plain implementation of FXLegDealingPrice.
 */
public class FXLegDealingPriceC implements FXLegDealingPrice, Serializable {

    /**
     * Each new instance gets "P" followed by a random UUID's 36-character text, 37 characters in
     * all. Java deserialization restores the stored value instead of running this initializer, and
     * no setter exists, so the id stays fixed per object.
     */
    private String GUID = "P" + UUID.randomUUID().toString();
    private String name;
    /**
     * Kept separate from acceptedPriceBidOfferMode below; setting one leaves the other unchanged,
     * and both start at 0.
     */
    private int bidOfferMode;
    /**
     * Null until setAcceptedDealingPrice is called; FXLegDealingPrice declares neither accessor
     * for it.
     */
    private DealingPrice acceptedDealingPrice;
    /**
     * groupIndex and tier start at 0 and accept any int, negatives included.
     */
    private int groupIndex;
    private int tier;
    private Tenor tenor;
    private FXDealingPriceElement priceElement;
    /**
     * Starts at 0.0; setDealtAmount stores any double, including negative, zero or NaN, without
     * checks.
     */
    private double dealtAmount;
    /**
     * Starts false; isActive is declared on this class, while FXLegDealingPrice declares only
     * setActive.
     */
    private boolean active;
    private IdcDate valueDate;
    private Currency dealtCurrency;
    private String dealtCurrencyProperty;
    private int acceptedPriceBidOfferMode;
    /**
     * The boxed Double fields here and below (averageRate, marketRange, maxShowAmount,
     * minDealtAmount, orderAmountInUSD) start as null. Unboxing their getter results before a set
     * therefore throws NullPointerException.
     */
    private Double averageRate;
    /**
     * The field names FXPayment and FXRate reuse their type names, and Java tells them apart by
     * context. Inside setFXRate the parameter of that name shadows the field, hence this.FXRate.
     */
    private FXPaymentParameters FXPayment;
    private FXRate FXRate;
    private IdcDate fixingDate;
    private Tenor fixingTenor;
    private Double marketRange;
    private Double maxShowAmount;
    private Double minDealtAmount;
    private Double orderAmountInUSD;
    /**
     * Primitive, so it reads 0.0 until set; it is stored apart from dealtAmount and never derived
     * from it or from the rate.
     */
    private double settledAmount;
    private Currency settledCurrency;
    private double stopPrice;
    private int triggerPriceType;
    /**
     * Starts false and changes only through setStopLossTriggered; nothing here compares stopPrice
     * with any rate.
     */
    private boolean stopLossTriggered;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBidOfferMode() {
        return bidOfferMode;
    }

    public void setBidOfferMode(int bidOfferMode) {
        this.bidOfferMode = bidOfferMode;
    }

    public DealingPrice getAcceptedDealingPrice() {
        return acceptedDealingPrice;
    }

    public void setAcceptedDealingPrice(DealingPrice acceptedDealingPrice) {
        this.acceptedDealingPrice = acceptedDealingPrice;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public int getTier() {
        return tier;
    }

    public void setTier(int tier) {
        this.tier = tier;
    }

    public Tenor getTenor() {
        return tenor;
    }

    public void setTenor(Tenor tenor) {
        this.tenor = tenor;
    }

    /**
     * Returns the stored element itself, so changes made through it, such as setPrice, show up in
     * this leg.
     */
    public FXDealingPriceElement getPriceElement() {
        return priceElement;
    }

    public void setPriceElement(FXDealingPriceElement priceElement) {
        this.priceElement = priceElement;
    }

    public double getDealtAmount() {
        return dealtAmount;
    }

    public void setDealtAmount(double dealtAmount) {
        this.dealtAmount = dealtAmount;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public IdcDate getValueDate() {
        return valueDate;
    }

    public void setValueDate(IdcDate valueDate) {
        this.valueDate = valueDate;
    }

    public Currency getDealtCurrency() {
        return dealtCurrency;
    }

    public void setDealtCurrency(Currency dealtCurrency) {
        this.dealtCurrency = dealtCurrency;
    }

    public String getDealtCurrencyProperty() {
        return dealtCurrencyProperty;
    }

    public void setDealtCurrencyProperty(String dealtCurrencyProperty) {
        this.dealtCurrencyProperty = dealtCurrencyProperty;
    }

    public int getAcceptedPriceBidOfferMode() {
        return acceptedPriceBidOfferMode;
    }

    public void setAcceptedPriceBidOfferMode(int acceptedPriceBidOfferMode) {
        this.acceptedPriceBidOfferMode = acceptedPriceBidOfferMode;
    }

    public Double getAverageRate() {
        return averageRate;
    }

    public void setAverageRate(Double averageRate) {
        this.averageRate = averageRate;
    }

    public FXPaymentParameters getFXPayment() {
        return FXPayment;
    }

    public void setFXPayment(FXPaymentParameters FXPayment) {
        this.FXPayment = FXPayment;
    }

    public FXRate getFXRate() {
        return FXRate;
    }

    public void setFXRate(FXRate FXRate) {
        this.FXRate = FXRate;
    }

    public IdcDate getFixingDate() {
        return fixingDate;
    }

    public void setFixingDate(IdcDate fixingDate) {
        this.fixingDate = fixingDate;
    }

    public Tenor getFixingTenor() {
        return fixingTenor;
    }

    public void setFixingTenor(Tenor fixingTenor) {
        this.fixingTenor = fixingTenor;
    }

    public Double getMarketRange() {
        return marketRange;
    }

    public void setMarketRange(Double marketRange) {
        this.marketRange = marketRange;
    }

    public Double getMaxShowAmount() {
        return maxShowAmount;
    }

    public void setMaxShowAmount(Double maxShowAmount) {
        this.maxShowAmount = maxShowAmount;
    }

    public Double getMinDealtAmount() {
        return minDealtAmount;
    }

    public void setMinDealtAmount(Double minDealtAmount) {
        this.minDealtAmount = minDealtAmount;
    }

    public Double getOrderAmountInUSD() {
        return orderAmountInUSD;
    }

    public void setOrderAmountInUSD(Double orderAmountInUSD) {
        this.orderAmountInUSD = orderAmountInUSD;
    }

    public double getSettledAmount() {
        return settledAmount;
    }

    public void setSettledAmount(double settledAmount) {
        this.settledAmount = settledAmount;
    }

    public Currency getSettledCurrency() {
        return settledCurrency;
    }

    public void setSettledCurrency(Currency settledCurrency) {
        this.settledCurrency = settledCurrency;
    }

    public double getStopPrice() {
        return stopPrice;
    }

    public void setStopPrice(double stopPrice) {
        this.stopPrice = stopPrice;
    }

    public int getTriggerPriceType() {
        return triggerPriceType;
    }

    public void setTriggerPriceType(int triggerPriceType) {
        this.triggerPriceType = triggerPriceType;
    }

    public boolean isStopLossTriggered() {
        return stopLossTriggered;
    }

    public void setStopLossTriggered(boolean stopLossTriggered) {
        this.stopLossTriggered = stopLossTriggered;
    }

    /**
     * Returns the id fixed at construction, the same value for every call on one instance.
     */
    public String getGUID() {
        return GUID;
    }
}
