package com.galtaren.message.dealing;

/**
 * The dealing price a quote acceptance refers to.
 */
public interface AcceptedDealingPriceReference {

    int getAcceptedPriceBidOfferMode();
}
