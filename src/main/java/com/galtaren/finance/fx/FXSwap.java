package com.galtaren.finance.fx;

import com.galtaren.finance.trade.Trade;

/**
 * An FX swap: a near and a far leg.
 */
public interface FXSwap extends Trade {

    FXLeg getNearLeg();
    FXLeg getFarLeg();
}
