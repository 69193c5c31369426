/*
 * Adds one FX payment-parameters reference to the inherited TradeLegC state; the getter returns it
 * as last set, or null before any set.
 */
package com.galtaren.finance.fx;

import com.galtaren.finance.trade.TradeLegC;

/**
 * Plain implementation of FXLeg.
 */
public class FXLegC extends TradeLegC implements FXLeg {

    private FXPaymentParameters FXPayment;

    public FXPaymentParameters getFXPayment() {
        return FXPayment;
    }

    public void setFXPayment(FXPaymentParameters FXPayment) {
        this.FXPayment = FXPayment;
    }
}
