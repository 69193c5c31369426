/*
 * Adds no methods to DealingModel; SingleLegOrder inherits its nested Type and RequestLeg, which
 * its getType and getRequestLeg return.
 */
package com.galtaren.model.dealing;

import java.util.List;

/**
 * An order of the dealing model.
 */
public interface OrderRequest extends DealingModel {

    enum Type { MARKET, STOP, STOPLIMIT }
    enum BuySellMode { BUY, SELL }
    interface RequestLeg {
        double getAverageRate();
        BuySellMode getBuySellMode();
        double getDealtAmountInUSD();
        List getExternalSpreads();
        double getMinFillAmount();
    }
}
