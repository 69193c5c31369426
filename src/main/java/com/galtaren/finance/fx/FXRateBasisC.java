/*
 * Mutable holder of spot precision and rounding type, both zero until set; FXRateC reads the
 * precision for its rate formats.
 */
package com.galtaren.finance.fx;

import java.io.Serializable;

/**
 * Plain implementation of FXRateBasis.
 */
public class FXRateBasisC implements FXRateBasis, Serializable {

    private int spotPrecision;
    private int roundingType;

    public int getSpotPrecision() {
        return spotPrecision;
    }

    /**
     * A negative value makes FXRateC's format methods throw IllegalArgumentException from
     * String.repeat.
     */
    public void setSpotPrecision(int spotPrecision) {
        this.spotPrecision = spotPrecision;
    }

    public int getRoundingType() {
        return roundingType;
    }

    public void setRoundingType(int roundingType) {
        this.roundingType = roundingType;
    }
}
