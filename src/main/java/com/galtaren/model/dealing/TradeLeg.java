package com.galtaren.model.dealing;

/**
 * The leg of a trade of the dealing model.
 */
public interface TradeLeg {

    double getAcceptedDealtCurrencyAmount();
    double getDealtAmount();
    double getSettledAmount();
    double getSettledAmountInUSD();
    double getSpotRate();
    long getValueDate();

    interface CoverRateDescriptor extends java.io.Serializable {
    }
}
