package com.galtaren.finance.trade;

/**
 * A leg of a trade with its unique swap identifier.
 */
public interface TradeLeg {

    String getName();
    String getUSI();
    String getUSINamespace();
    String getUSIIdentifier();
}
