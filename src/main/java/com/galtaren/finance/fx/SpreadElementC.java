/*
 * Mutable spread entry that FXCoverRateC builds field by field when reading spread text, and reads
 * when writing it. Both names and the rate may be null, and that text stores each null as its
 * marker. spreadValue is a primitive double, so it reads 0.0 until set.
 */
package com.galtaren.finance.fx;

public class SpreadElementC implements SpreadElement {

    private String spreadName;
    private String spreadReadingName;
    private double spreadValue;
    private FXRate fxRate;

    public String getSpreadName() {
        return spreadName;
    }

    public void setSpreadName(String spreadName) {
        this.spreadName = spreadName;
    }

    public String getSpreadReadingName() {
        return spreadReadingName;
    }

    public void setSpreadReadingName(String spreadReadingName) {
        this.spreadReadingName = spreadReadingName;
    }

    public double getSpreadValue() {
        return spreadValue;
    }

    public void setSpreadValue(double spreadValue) {
        this.spreadValue = spreadValue;
    }

    public FXRate getFxRate() {
        return fxRate;
    }

    public void setFxRate(FXRate fxRate) {
        this.fxRate = fxRate;
    }

    /**
     * The nested rate prints through its own toString, and null fields print as the word null.
     */
    public String toString() {
        return "SpreadElementC{spreadName=" + spreadName + ", spreadReadingName=" + spreadReadingName
                + ", spreadValue=" + spreadValue + ", fxRate=" + fxRate + '}';
    }
}
