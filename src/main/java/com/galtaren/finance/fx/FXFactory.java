/*
 * Supplies a fresh FXRateC, typed only as FXRate, on each call.
 */
package com.galtaren.finance.fx;

public class FXFactory {

    public static FXRate newFXRate() {
        return new FXRateC();
    }
}
