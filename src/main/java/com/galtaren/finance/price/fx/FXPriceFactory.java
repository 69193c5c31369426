/*
 * Creates an FXPriceC with all three rates null, typed as FXPrice.
 */
package com.galtaren.finance.price.fx;

public class FXPriceFactory {

    public static FXPrice newFXPrice() {
        return new FXPriceC();
    }
}
