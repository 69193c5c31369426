package com.galtaren.finance.dealing.fx;

import com.galtaren.finance.price.fx.FXPrice;

/**
 * The price element of an FX leg price.
 */
public interface FXDealingPriceElement {

    FXPrice getFXPrice();
    FXPrice getPrice();
    void setPrice(FXPrice price);
    void setName(String name);
}
