/*
 * The two quote sides that MatchEventPQ.QuoteDescriptor.getBidOfferMode returns.
 */
package com.galtaren.model.dealing;

public enum BidOfferMode {
    BID, OFFER
}
