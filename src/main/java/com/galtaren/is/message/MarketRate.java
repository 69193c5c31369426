package com.galtaren.is.message;

import com.galtaren.time.IdcDate;

import java.io.Serializable;

/**
 * A provider's rate for one currency pair: a header (provider, stream and currencies, by name and
 * by the index the binary forms carry), timings, a quote id and tiers of bid and offer prices.
 * Bid and offer tiers are counted apart; getNumTiers is the larger count.
 */
public interface MarketRate extends Serializable
{
    public int getProviderIndex ();

    public void setProviderIndex (int providerIndex);

    public int getStreamIndex ();

    public void setStreamIndex (int streamIndex);

    public int getBaseCcyIndex ();

    public void setBaseCcyIndex (int baseCcyIndex);

    public int getVarCcyIndex ();

    public void setVarCcyIndex (int varCcyIndex);

    public int getLimitCcyIndex ();

    public void setLimitCcyIndex (int limitCcyIndex);

    public String getProviderShortName ();

    public void setProviderShortName (String providerShortName);

    public String getBaseCcy ();

    public void setBaseCcy (String baseCcy);

    public String getVariableCcy ();

    public void setVarCcy (String varCcy);

    public String getLimitCcy ();

    public void setLimitCcy (String limitCcy);

    public long getRateEffective ();

    public void setRateEffective (long rateEffective);

    public long getRateReceivedByAdapter ();

    public void setRateReceivedByAdapter (long rateReceivedByAdapter);

    public long getRateSentByAdapter ();

    public void setRateSentByAdapter (long rateSentByAdapter);

    /**
     * The quote id in long form, 0 when it is held only as text.
     */
    public long getQuoteIdAsLong ();

    /**
     * The quote id as text, never null: the long id in decimal when one is set, else the text id
     * or "".
     */
    public String getQuoteId ();

    public void setQuoteId (long quoteId);

    public void setQuoteId (String quoteId);

    public boolean isStale ();

    public void setStale (boolean stale);

    public boolean isAggregated ();

    public void setAggregated (boolean aggregated);

    public boolean isIncremental ();

    public void setIncremental (boolean incremental);

    public IdcDate getValueDate ();

    public void setValueDate (IdcDate valueDate);

    public int getPriceType ();

    public void setPriceType (int priceType);

    public boolean isOutrightDisplayOrder ();

    public void setIsOutrightDisplayOrder (boolean outrightDisplayOrder);

    public int getNumTiers ();

    public int getBidTierSize ();

    public int getOfferTierSize ();

    /**
     * The bid price at index i: a filled tier, or on a rate made with room for i the price object
     * kept for reuse; null past both.
     */
    public MarketPrice getBidTier (int i);

    public MarketPrice getOfferTier (int i);

    /**
     * Puts the price at index i and counts the tiers up to it; tiers skipped below i get blank
     * prices.
     */
    public void setBidPrice (int i, MarketPrice price);

    public void setOfferPrice (int i, MarketPrice price);

    public void addBidPrice (MarketPrice price);

    public void addOfferPrice (MarketPrice price);

    /**
     * Counts no tiers on either side, keeping the price objects for reuse; a reader calls it before
     * it sets the tiers it reads.
     */
    public void clearTiers ();

    /**
     * The first tier's rate and limit, 0 without one.
     */
    public double getBidRate ();

    public double getOfferRate ();

    public double getBidLimit ();

    public double getOfferLimit ();

    /**
     * True for a rate borrowed from a MarketRatePoolFactory: readers then refill its price objects
     * in place.
     */
    public boolean isPoolable ();

    public void setPool (MarketRatePoolFactory pool);
}
