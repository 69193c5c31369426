/*
 * Stores the bid, offer and mid rates as given. The mid is not derived from bid and offer, so it
 * stays null until setMidFXRate is called, and the FXPrice interface lacks that setter.
 */
package com.galtaren.finance.price.fx;

import com.galtaren.finance.fx.FXRate;
import java.io.Serializable;

/**
 * Plain implementation of FXPrice.
 */
public class FXPriceC implements FXPrice, Serializable {

    private FXRate bidFXRate;
    private FXRate offerFXRate;
    private FXRate midFXRate;

    public FXRate getBidFXRate() {
        return bidFXRate;
    }

    public void setBidFXRate(FXRate bidFXRate) {
        this.bidFXRate = bidFXRate;
    }

    public FXRate getOfferFXRate() {
        return offerFXRate;
    }

    public void setOfferFXRate(FXRate offerFXRate) {
        this.offerFXRate = offerFXRate;
    }

    public FXRate getMidFXRate() {
        return midFXRate;
    }

    public void setMidFXRate(FXRate midFXRate) {
        this.midFXRate = midFXRate;
    }
}
