/*
 * Each call returns a new QuoteC or RequestC behind its interface.
 */
package com.galtaren.finance.dealing;

/**
 * Makes the dealing entities.
 */
public class DealingFactory {

    public static Quote newQuote() {
        return new QuoteC();
    }

    public static Request newRequest() {
        return new RequestC();
    }
}
