/*
 * Joins the two short names with a slash, so EUR and USD give "EUR/USD".
 */
package com.galtaren.finance.currency;

public class CurrencyFactory {

    public static String getCurrencyPairName(Currency base, Currency variable) {
        return base.getShortName() + '/' + variable.getShortName();
    }
}
