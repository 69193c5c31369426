package com.galtaren.model.dealing;

/**
 * A spread applied to an order.
 */
public interface SpreadInfo {

    Double getSpread();
}
