/*
 * Mutable FX rate: five doubles and a market-data id that FXCoverRateC writes and reads, plus a
 * currency pair and a rate basis that this text does not carry. The basis feeds the DecimalFormat
 * builders, which make a new format on each call. The pair feeds the null-tolerant currency
 * getters.
 */
package com.galtaren.finance.fx;

import com.galtaren.finance.currency.Currency;
import com.galtaren.finance.currency.CurrencyPair;
import java.text.DecimalFormat;

public class FXRateC implements FXRate {

    private double rate;
    private double spotRate;
    private double forwardPoints;
    private double baseSpotRate;
    private double baseRate;
    private String marketDataId;

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public double getSpotRate() {
        return spotRate;
    }

    public void setSpotRate(double spotRate) {
        this.spotRate = spotRate;
    }

    public double getForwardPoints() {
        return forwardPoints;
    }

    public void setForwardPoints(double forwardPoints) {
        this.forwardPoints = forwardPoints;
    }

    public double getBaseSpotRate() {
        return baseSpotRate;
    }

    public void setBaseSpotRate(double baseSpotRate) {
        this.baseSpotRate = baseSpotRate;
    }

    public double getBaseRate() {
        return baseRate;
    }

    public void setBaseRate(double baseRate) {
        this.baseRate = baseRate;
    }

    public String getMarketDataId() {
        return marketDataId;
    }

    public void setMarketDataId(String marketDataId) {
        this.marketDataId = marketDataId;
    }

    /**
     * Prints the six values FXCoverRateC carries, but not the currency pair or the basis.
     */
    public String toString() {
        return "FXRateC{rate=" + rate + ", spotRate=" + spotRate + ", forwardPoints=" + forwardPoints
                + ", baseSpotRate=" + baseSpotRate + ", baseRate=" + baseRate + ", marketDataId=" + marketDataId + '}';
    }

    private CurrencyPair currencyPair;
    private FXRateBasis rateBasis;

    /**
     * Both currency getters return null when no pair is set, rather than throwing.
     */
    public Currency getBaseCurrency() {
        return currencyPair == null ? null : currencyPair.getBaseCurrency();
    }

    public Currency getVariableCurrency() {
        return currencyPair == null ? null : currencyPair.getVariableCurrency();
    }

    public CurrencyPair getCurrencyPair() {
        return currencyPair;
    }

    public void setCurrencyPair(CurrencyPair currencyPair) {
        this.currencyPair = currencyPair;
    }

    public FXRateBasis getFXRateBasis() {
        return rateBasis;
    }

    public void setFXRateBasis(FXRateBasis rateBasis) {
        this.rateBasis = rateBasis;
    }

    /**
     * Delegates to the spot format, so the all-in rate shows the same digits as the spot rate.
     */
    public DecimalFormat getRateFormat(FXRateBasis basis) {
        return getSpotRateFormat(basis);
    }

    /**
     * The spot precision's digits always, up to four more when present; four digits without a basis.
     */
    public DecimalFormat getSpotRateFormat(FXRateBasis basis) {
        // A basis passed in wins; this rate's own basis is used only when the argument is null.
        FXRateBasis b = basis == null ? rateBasis : basis;
        // Example: spot precision 2 gives the pattern 0.00####, so 1.2 prints as 1.20 and
        // 1.23456789 prints as 1.234568 under DecimalFormat's default half-even rounding. A new
        // DecimalFormat is built on each call because that class is not thread-safe.
        return new DecimalFormat("0." + "0".repeat(b == null ? 4 : b.getSpotPrecision()) + "####");
    }

    /**
     * Ignores the basis and always shows one to four decimals, so 12.5 prints as 12.5 and 0.123456
     * prints as 0.1235.
     */
    public DecimalFormat getForwardPointsFormat(FXRateBasis basis) {
        return new DecimalFormat("0.0###");
    }
}
