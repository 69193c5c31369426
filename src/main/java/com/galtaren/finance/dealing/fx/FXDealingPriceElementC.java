/*
 * Holds one FX price and a name; getPrice and getFXPrice both return the same field, so setPrice
 * changes what either returns.
 */
package com.galtaren.finance.dealing.fx;

import com.galtaren.finance.price.fx.FXPrice;
import java.io.Serializable;

/**
 * Plain implementation of FXDealingPriceElement.
 */
public class FXDealingPriceElementC implements FXDealingPriceElement, Serializable {

    /**
     * Null until setPrice is called.
     */
    private FXPrice price;
    private String name;

    public FXPrice getPrice() {
        return price;
    }

    public void setPrice(FXPrice price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FXPrice getFXPrice() {
        return price;
    }
}
