package com.galtaren.finance.fx;

import com.galtaren.finance.trade.TradeLeg;

/**
 * An FX leg of a trade.
 */
public interface FXLeg extends TradeLeg {

    FXPaymentParameters getFXPayment();
}
