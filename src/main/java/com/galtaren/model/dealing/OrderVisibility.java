package com.galtaren.model.dealing;

/**
 * How much of an order is shown.
 */
public interface OrderVisibility {

    Type getType();

    enum Type { DISPLAY, ICEBERG }
}
