/*
 * Mutable currency pair whose name is not stored but rebuilt on every call from its two
 * currencies.
 */
package com.galtaren.finance.currency;

import java.io.Serializable;

/**
 * Plain implementation of CurrencyPair.
 */
public class CurrencyPairC implements CurrencyPair, Serializable {

    private Currency baseCurrency;
    private Currency variableCurrency;

    public Currency getBaseCurrency() {
        return baseCurrency;
    }

    public void setBaseCurrency(Currency baseCurrency) {
        this.baseCurrency = baseCurrency;
    }

    public Currency getVariableCurrency() {
        return variableCurrency;
    }

    public void setVariableCurrency(Currency variableCurrency) {
        this.variableCurrency = variableCurrency;
    }

    /**
     * EUR and USD give "EUR/USD". An unset currency throws NullPointerException, here and in
     * toString, and a currency with no short name shows as "null".
     */
    public String getName() {
        return CurrencyFactory.getCurrencyPairName(baseCurrency, variableCurrency);
    }

    public String toString() {
        return getName();
    }
}
