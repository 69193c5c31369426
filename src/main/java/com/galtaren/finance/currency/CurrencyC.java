/*
 * Mutable currency identified by its short name, which isSameAs and toString both use.
 */
package com.galtaren.finance.currency;

/**
 * Plain implementation of Currency.
 */
public class CurrencyC implements Currency {

    private String shortName;
    private String name;

    public CurrencyC() {
    }

    public CurrencyC(String shortName) {
        this.shortName = shortName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Case-sensitive short-name match: "EUR" and "eur" differ. A null argument or an unset short
     * name gives false, so two unnamed currencies are never the same.
     */
    public boolean isSameAs(Currency currency) {
        return currency != null && shortName != null && shortName.equals(currency.getShortName());
    }

    public String toString() {
        return shortName;
    }
}
