package com.galtaren.finance.dealing;

/**
 * A price of a request or quote.
 */
public interface DealingPrice {

    String getName();
    int getBidOfferMode();
    DealingPrice getAcceptedDealingPrice();
    Object getPriceElement();
}
