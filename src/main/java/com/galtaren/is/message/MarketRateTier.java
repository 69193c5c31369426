package com.galtaren.is.message;

/**
 * <p/>
 * The following represents a Single MarketRateTier. It holds two objects of MarketPrice const.
 * <br>one for Bid Side and one for Offer Side
 */
public interface MarketRateTier
{
    /**
     * One tier holds a bid and an offer MarketPrice, each with its own presence check.
     */
    public boolean hasBid ();

    public MarketPrice getBid ();

    public boolean hasOffer ();

    public MarketPrice getOffer ();
}
