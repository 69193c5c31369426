/*
 * Creates fresh, unconfigured FX leg prices and price elements; each call returns a new instance.
 */
package com.galtaren.finance.dealing.fx;

public class FXDealingFactory {

    public static FXLegDealingPrice newFXLegDealingPrice() {
        return new FXLegDealingPriceC();
    }

    public static FXDealingPriceElement newFXDealingPriceElementDependent() {
        return new FXDealingPriceElementC();
    }
}
