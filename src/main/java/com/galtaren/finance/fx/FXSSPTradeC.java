/*
 * Finds a leg by name among the inherited trade legs; the first match wins, and null is returned
 * when none match.
 */
package com.galtaren.finance.fx;

import com.galtaren.finance.trade.TradeC;

/**
 * Plain implementation of FXSSPTrade.
 */
public class FXSSPTradeC extends TradeC implements FXSSPTrade {

    public FXLeg getFXLeg(String name) {
        for (Object leg : getTradeLegs()) if (name.equals(((FXLeg) leg).getName())) return (FXLeg) leg;
        return null;
    }
}
