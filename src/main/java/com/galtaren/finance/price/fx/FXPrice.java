package com.galtaren.finance.price.fx;

import com.galtaren.finance.fx.FXRate;

/**
 * The bid and offer rates of a price.
 */
public interface FXPrice {

    FXRate getBidFXRate();
    void setBidFXRate(FXRate rate);
    FXRate getOfferFXRate();
    void setOfferFXRate(FXRate rate);
    FXRate getMidFXRate();
}
