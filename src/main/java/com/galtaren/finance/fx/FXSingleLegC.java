/*
 * One-leg trade holding its FXLeg in a dedicated field beside TradeC's leg collection; the leg is
 * null until setFXLeg is called.
 */
package com.galtaren.finance.fx;

import com.galtaren.finance.trade.TradeC;

/**
 * Plain implementation of FXSingleLeg.
 */
public class FXSingleLegC extends TradeC implements FXSingleLeg {

    private FXLeg FXLeg;

    public FXLeg getFXLeg() {
        return FXLeg;
    }

    public void setFXLeg(FXLeg FXLeg) {
        this.FXLeg = FXLeg;
    }
}
