package com.galtaren.finance.dealing;

/**
 * The attributes of a quote.
 */
public interface QuoteAttributes {

    String getRateTakenGuid();
}
