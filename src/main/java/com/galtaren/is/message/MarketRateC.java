/*
 * Holds one provider's rate: header fields behind plain getters and setters, a quote id in text
 * and long form, and two lists of price objects with a separate count of filled tiers per side.
 * Readers fill a rate through setBidPrice, setOfferPrice or the add methods, which all go through
 * the private setPrice, and call clearTiers before reading it again. The top-of-book getters and
 * toString read only counted tiers, so an uncounted kept object never shows. The pool reference
 * only marks the rate as pooled.
 */
package com.galtaren.is.message;

import com.galtaren.time.IdcDate;

import java.util.ArrayList;
import java.util.List;

/**
 * A market rate. The constructor makes the given numbers of bid and offer price objects, kept for
 * a reader to refill in place (getBidTier/setBidPrice); a tier counts once a price is set or added
 * at its index, so a new rate, or one after clearTiers, has no tiers.
 */
public class MarketRateC implements MarketRate
{
    private int providerIndex;
    private int streamIndex;
    private int baseCcyIndex;
    private int varCcyIndex;
    private int limitCcyIndex;
    private String providerShortName;
    private String baseCcy;
    private String varCcy;
    private String limitCcy;
    private long rateEffective;
    private long rateReceivedByAdapter;
    private long rateSentByAdapter;
    private long quoteIdAsLong;
    private String quoteId;
    private boolean stale;
    private boolean aggregated;
    private boolean incremental;
    private IdcDate valueDate;
    private int priceType;
    private boolean outrightDisplayOrder;
    /**
     * The lists only grow, and a tier count never exceeds its list's size, which lets the
     * top-of-book getters call get(0) whenever the count is positive.
     */
    private final List<MarketPrice> bids;
    private final List<MarketPrice> offers;
    /**
     * Number of filled bid tiers, set by setPrice to the last index written plus one and reset by
     * clearTiers.
     */
    private int bidTierSize;
    private int offerTierSize;
    /**
     * Transient, so a deserialized rate has no pool and isPoolable returns false.
     */
    private transient MarketRatePoolFactory pool;

    /**
     * Sizes each list and fills it with blank MarketPriceC objects; a negative count makes
     * ArrayList throw IllegalArgumentException.
     */
    public MarketRateC (int noOfBid, int noOfOffer)
    {
        bids = new ArrayList<MarketPrice>(noOfBid);
        offers = new ArrayList<MarketPrice>(noOfOffer);
        for (int i = 0; i < noOfBid; i++)
        {
            bids.add(new MarketPriceC());
        }
        for (int i = 0; i < noOfOffer; i++)
        {
            offers.add(new MarketPriceC());
        }
    }

    public int getProviderIndex () { return providerIndex; }

    public void setProviderIndex (int providerIndex) { this.providerIndex = providerIndex; }

    public int getStreamIndex () { return streamIndex; }

    public void setStreamIndex (int streamIndex) { this.streamIndex = streamIndex; }

    public int getBaseCcyIndex () { return baseCcyIndex; }

    public void setBaseCcyIndex (int baseCcyIndex) { this.baseCcyIndex = baseCcyIndex; }

    public int getVarCcyIndex () { return varCcyIndex; }

    public void setVarCcyIndex (int varCcyIndex) { this.varCcyIndex = varCcyIndex; }

    public int getLimitCcyIndex () { return limitCcyIndex; }

    public void setLimitCcyIndex (int limitCcyIndex) { this.limitCcyIndex = limitCcyIndex; }

    public String getProviderShortName () { return providerShortName; }

    public void setProviderShortName (String providerShortName) { this.providerShortName = providerShortName; }

    public String getBaseCcy () { return baseCcy; }

    public void setBaseCcy (String baseCcy) { this.baseCcy = baseCcy; }

    public String getVariableCcy () { return varCcy; }

    public void setVarCcy (String varCcy) { this.varCcy = varCcy; }

    public String getLimitCcy () { return limitCcy; }

    public void setLimitCcy (String limitCcy) { this.limitCcy = limitCcy; }

    public long getRateEffective () { return rateEffective; }

    public void setRateEffective (long rateEffective) { this.rateEffective = rateEffective; }

    public long getRateReceivedByAdapter () { return rateReceivedByAdapter; }

    public void setRateReceivedByAdapter (long rateReceivedByAdapter) { this.rateReceivedByAdapter = rateReceivedByAdapter; }

    public long getRateSentByAdapter () { return rateSentByAdapter; }

    public void setRateSentByAdapter (long rateSentByAdapter) { this.rateSentByAdapter = rateSentByAdapter; }

    public long getQuoteIdAsLong () { return quoteIdAsLong; }

    public String getQuoteId ()
    {
        // quoteId is null before any setter runs or after setQuoteId(null); both read as "".
        return quoteId == null ? "" : quoteId;
    }

    /**
     * Sets the quote id in both forms, e.g. 12345 and "12345".
     */
    public void setQuoteId (long quoteId)
    {
        this.quoteIdAsLong = quoteId;
        this.quoteId = Long.toString(quoteId);
    }

    /**
     * Sets the quote id as text only; the long form goes back to 0.
     */
    public void setQuoteId (String quoteId)
    {
        this.quoteIdAsLong = 0;
        this.quoteId = quoteId;
    }

    public boolean isStale () { return stale; }

    public void setStale (boolean stale) { this.stale = stale; }

    public boolean isAggregated () { return aggregated; }

    public void setAggregated (boolean aggregated) { this.aggregated = aggregated; }

    public boolean isIncremental () { return incremental; }

    public void setIncremental (boolean incremental) { this.incremental = incremental; }

    public IdcDate getValueDate () { return valueDate; }

    public void setValueDate (IdcDate valueDate) { this.valueDate = valueDate; }

    public int getPriceType () { return priceType; }

    public void setPriceType (int priceType) { this.priceType = priceType; }

    public boolean isOutrightDisplayOrder () { return outrightDisplayOrder; }

    public void setIsOutrightDisplayOrder (boolean outrightDisplayOrder) { this.outrightDisplayOrder = outrightDisplayOrder; }

    public int getNumTiers ()
    {
        // E.g. 3 bid tiers and 1 offer tier give 3, so getOfferTier(2) may return a kept object or
        // null rather than a filled tier.
        return Math.max(bidTierSize, offerTierSize);
    }

    public int getBidTierSize () { return bidTierSize; }

    public int getOfferTierSize () { return offerTierSize; }

    public MarketPrice getBidTier (int i)
    {
        // Tests the list size rather than the tier count; a negative index still reaches get and
        // throws.
        return i < bids.size() ? bids.get(i) : null;
    }

    public MarketPrice getOfferTier (int i)
    {
        return i < offers.size() ? offers.get(i) : null;
    }

    public void setBidPrice (int i, MarketPrice price)
    {
        bidTierSize = setPrice(bids, i, price, bidTierSize);
    }

    public void setOfferPrice (int i, MarketPrice price)
    {
        offerTierSize = setPrice(offers, i, price, offerTierSize);
    }

    public void addBidPrice (MarketPrice price)
    {
        // Appends after the last counted tier, e.g. the third add after clearTiers writes index 2.
        setBidPrice(bidTierSize, price);
    }

    public void addOfferPrice (MarketPrice price)
    {
        setOfferPrice(offerTierSize, price);
    }

    public void clearTiers ()
    {
        // The price objects stay in the lists, so later set calls overwrite them rather than grow
        // the lists.
        bidTierSize = 0;
        offerTierSize = 0;
    }

    /**
     * Puts the price at index i of the list, replacing a kept price object or appending, and
     * returns i + 1: the tiers end at i, so a rate read again with fewer tiers counts only those.
     * The tiers from tierSize up to i get blank prices, so a side absent there keeps no old price.
     */
    private static int setPrice (List<MarketPrice> prices, int i, MarketPrice price, int tierSize)
    {
        // Fills the gap with recursive calls whose tierSize equals their index, so each inner call
        // skips this loop. E.g. with 2 kept bids and count 0, setting index 3 blanks 0 and 1 in
        // place, appends a blank at 2, then appends the price at 3 and returns 4.
        for (int j = tierSize; j < i; j++)
        {
            setPrice(prices, j, new MarketPriceC(), j);
        }
        // Once the gap is filled every index below i exists, so i is at most the size and add puts
        // the price exactly at i.
        if (i < prices.size())
        {
            prices.set(i, price);
        }
        else
        {
            prices.add(price);
        }
        // Setting below the count shrinks it: count 3, set at 1, returns 2.
        return i + 1;
    }

    public double getBidRate ()
    {
        // Reads the first element only when a bid tier is counted; otherwise 0, even if a kept
        // price sits there.
        return bidTierSize > 0 ? bids.get(0).getRate() : 0;
    }

    public double getOfferRate ()
    {
        return offerTierSize > 0 ? offers.get(0).getRate() : 0;
    }

    public double getBidLimit ()
    {
        return bidTierSize > 0 ? bids.get(0).getLimit() : 0;
    }

    public double getOfferLimit ()
    {
        return offerTierSize > 0 ? offers.get(0).getLimit() : 0;
    }

    public boolean isPoolable ()
    {
        return pool != null;
    }

    public void setPool (MarketRatePoolFactory pool)
    {
        this.pool = pool;
    }

    public String toString ()
    {
        // Uses getQuoteId and the top-rate getters, so an empty side prints 0.0 and a missing id
        // prints nothing, e.g. tiers=2x0, top=1.25/0.0.
        return "MarketRateC{provider=" + providerShortName + '(' + providerIndex + "), stream=" + streamIndex
                + ", ccyPair=" + baseCcy + '(' + baseCcyIndex + ")/" + varCcy + '(' + varCcyIndex + "), limitCcy=" + limitCcy
                + ", quoteId=" + getQuoteId() + ", tiers=" + bidTierSize + 'x' + offerTierSize + ", top=" + getBidRate() + '/' + getOfferRate() + '}';
    }
}
