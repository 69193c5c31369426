package com.galtaren.finance.fx;

import java.io.Serializable;
import com.galtaren.finance.currency.Currency;
import com.galtaren.finance.currency.CurrencyPair;
import java.text.DecimalFormat;

/**
 * An FX rate: the all-in rate, its spot rate and forward points, and the base rates it was made
 * from.
 */
public interface FXRate extends Serializable {

    double getRate();

    void setRate(double rate);

    double getSpotRate();

    void setSpotRate(double spotRate);

    double getForwardPoints();

    void setForwardPoints(double forwardPoints);

    double getBaseSpotRate();

    void setBaseSpotRate(double baseSpotRate);

    double getBaseRate();

    void setBaseRate(double baseRate);

    String getMarketDataId();

    void setMarketDataId(String marketDataId);

    Currency getBaseCurrency();

    Currency getVariableCurrency();

    CurrencyPair getCurrencyPair();

    FXRateBasis getFXRateBasis();

    /**
     * The format of the rate for the basis given, or this rate's own basis when null.
     */
    DecimalFormat getRateFormat(FXRateBasis basis);

    DecimalFormat getSpotRateFormat(FXRateBasis basis);

    DecimalFormat getForwardPointsFormat(FXRateBasis basis);
}
