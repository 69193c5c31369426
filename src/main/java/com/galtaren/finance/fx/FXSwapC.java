/*
 * Swap trade holding near and far FXLeg references in their own fields. Setting them leaves
 * TradeC's leg collection untouched, so getTradeLegs does not list them unless they are added
 * there too.
 */
package com.galtaren.finance.fx;

import com.galtaren.finance.trade.TradeC;

/**
 * Plain implementation of FXSwap.
 */
public class FXSwapC extends TradeC implements FXSwap {

    private FXLeg nearLeg;
    private FXLeg farLeg;

    public FXLeg getNearLeg() {
        return nearLeg;
    }

    public void setNearLeg(FXLeg nearLeg) {
        this.nearLeg = nearLeg;
    }

    public FXLeg getFarLeg() {
        return farLeg;
    }

    public void setFarLeg(FXLeg farLeg) {
        this.farLeg = farLeg;
    }
}
