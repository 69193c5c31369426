package com.galtaren.finance.currency;

/**
 * Maps currency short names to the indexes that rate messages carry, and back.
 */
public interface CurrencyResolver {

    String getCcyShortname(int index);

    int getCurrencyIndex(String shortName);
}
