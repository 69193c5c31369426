package com.galtaren.finance.fx;

import com.galtaren.finance.trade.Trade;

/**
 * An FX trade of named legs.
 */
public interface FXSSPTrade extends Trade {

    FXLeg getFXLeg(String name);
}
