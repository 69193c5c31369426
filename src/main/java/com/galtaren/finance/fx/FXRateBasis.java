package com.galtaren.finance.fx;

/**
 * The conventions of a currency pair's rate.
 */
public interface FXRateBasis {

    int getSpotPrecision();
    int getRoundingType();
}
