package com.galtaren.finance.fx;

import com.galtaren.finance.trade.Trade;

/**
 * A one-leg FX trade.
 */
public interface FXSingleLeg extends Trade {

    FXLeg getFXLeg();
}
