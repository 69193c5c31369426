/*
 * Declares no methods of its own and only nests QuoteDescriptor, the type SingleLegOrderMatch uses
 * for both its matched quote and its quote for the trade request. A descriptor holds both bid and
 * offer rates together with a side, and links to NextQuoteDetails, which carries its own
 * QuoteEventTimes.
 */
package com.galtaren.model.dealing;

/**
 * The match of an order against a provider quote.
 */
public interface MatchEventPQ {

    interface QuoteDescriptor {
        /**
         * No QuoteDescriptor method returns Type; the side comes from getBidOfferMode as a
         * BidOfferMode.
         */
        enum Type { BID, OFFER }
        interface NextQuoteDetails {
            char getComparedToPrev();
            String getNextQuoteSnapShot();
            QuoteEventTimes getQuoteEventTimes();
            String getQuoteGUID();
            String getReceivedEvent();
        }
        interface QuoteEventTimes {
            long getQuoteCreated();
            long getRateEffective();
            long getRateReceivedByAdapter();
            long getRateReceivedByIS();
            long getRateSentByAdapter();
            long getRateSentByIS();
        }
        BidOfferMode getBidOfferMode();
        double getBidRate();
        String getMaskedName();
        NextQuoteDetails getNextQuoteDetails();
        double getOfferRate();
        String getOrgName();
        int getPriceNumber();
        QuoteEventTimes getQuoteEventTimes();
        String getQuoteId();
        String getStreamId();
    }
}
