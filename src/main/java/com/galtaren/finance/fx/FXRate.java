package com.galtaren.finance.fx;

import java.io.Serializable;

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
}
