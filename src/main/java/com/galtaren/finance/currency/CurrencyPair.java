package com.galtaren.finance.currency;

/**
 * A currency pair, named "BASE/VAR".
 */
public interface CurrencyPair {

    String getName();
    Currency getBaseCurrency();
    Currency getVariableCurrency();
}
