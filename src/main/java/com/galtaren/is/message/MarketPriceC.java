package com.galtaren.is.message;

import com.galtaren.time.IdcDate;

/**
 * Mutable price for one provider quote. The copy constructor and reset() let instances be refilled
 * and reused.
 */
public class MarketPriceC implements MarketPrice
{
    String providerQuoteId;
    /**
     * The numeric quote id starts at 0, so a price whose id was never set in long form reads 0
     * here.
     */
    long longProviderQuoteId = 0;
    long minLimit;
    long limit;
    long timeEffective;
    int timeToLive;
    String providerShortName;
    int providerIndex = 0;
    double rate;
    double spotRate;
    double forwardPoints;
    IdcDate fixingDate;
    MarketRateSideRate sideRate = null;


    public long getMinLimit ()
    {
        return minLimit;
    }

    public long getLimit ()
    {
        return limit;
    }

    public String getProviderShortName ()
    {
        return providerShortName;
    }

    public int getProviderIndex ()
    {
        return providerIndex;
    }

    public double getRate ()
    {
        return rate;
    }

    public MarketRateSideRate getSideRate ()
    {
        return sideRate;
    }

    public void setMinLimit (long limit)
    {
        this.minLimit = limit;
    }

    public MarketPriceC ()
    {
    }

    /**
     * Copies all fields except timeEffective, timeToLive and fixingDate, which keep their defaults
     * of 0, 0 and null. sideRate is copied by reference, so both prices point to the same side
     * rate object.
     */
    public MarketPriceC (MarketPrice marketPrice)
    {
        providerQuoteId = marketPrice.getProviderQuoteId();
        longProviderQuoteId = marketPrice.getLongProviderQuoteId();
        minLimit = marketPrice.getMinLimit();
        limit = marketPrice.getLimit();
        providerShortName = marketPrice.getProviderShortName();
        providerIndex = marketPrice.getProviderIndex();
        rate = marketPrice.getRate();
        sideRate = marketPrice.getSideRate();
        spotRate = marketPrice.getSpotRate();
        forwardPoints = marketPrice.getForwardPoints();
    }

    public void setLimit (long limit)
    {
        this.limit = limit;
    }

    public void setProviderShortName (String providerShortName)
    {
        this.providerShortName = providerShortName;
    }

    public void setProviderIndex (int providerIndex)
    {
        this.providerIndex = providerIndex;
    }

    public void setRate (double rate)
    {
        this.rate = rate;
    }

    public void setSideRate (MarketRateSideRate sideRate)
    {
        this.sideRate = sideRate;
    }

    /**
     * Returns the provider quote id.
     */
    public String getProviderQuoteId ()
    {
        return providerQuoteId;
    }

    /**
     * Sets the provider quote id for the price
     * @param quoteId
     */
    public void setProviderQuoteId (String quoteId)
    {
        // Only the string form changes here. longProviderQuoteId keeps whatever value it had
        // before.
        providerQuoteId = quoteId;
    }

    /**
     * Returns the long representation of the provider quote id.
     */
    public long getLongProviderQuoteId ()
    {
        return longProviderQuoteId;
    }

    /**
     * Sets the provider quote id for the price, in both long and string form
     * @param longProviderQuoteId
     */
    public void setProviderQuoteId (long longProviderQuoteId)
    {
        // Keeps both forms in step. For example, 12345 is stored as the long 12345 and the string
        // "12345".
        this.longProviderQuoteId = longProviderQuoteId;
        providerQuoteId = Long.toString(longProviderQuoteId);
    }

    /**
     * Returns time from which the quote can be traded.
     */
    public long getTimeEffective ()
    {
        return timeEffective;
    }

    /**
     * Sets time from which the quote can be traded.
     * @param timeEffective
     */
    public void setTimeEffective (long timeEffective)
    {
        this.timeEffective = timeEffective;
    }

    /**
     * return the spotRate
     */
    public double getSpotRate ()
    {
        return spotRate;
    }

    /**
     * return the forwardPoints
     */
    public double getForwardPoints ()
    {
        return forwardPoints;
    }

    /**
     * Sets the spotRate
     * @param rate
     */
    public void setSpotRate (double rate)
    {
        this.spotRate = rate;
    }

    /**
     * Sets the forwardPoints
     * @param forwardPoints
     */
    public void setForwardPoints (double forwardPoints)
    {
        this.forwardPoints = forwardPoints;
    }

    /**
     * resets the data
     */
    public void reset ()
    {
        // Puts every field back to its constructed default.
        providerQuoteId = null;
        longProviderQuoteId = 0;
        minLimit = 0;
        limit = 0;
        timeEffective = 0;
        providerShortName = null;
        providerIndex = 0;
        rate = 0;
        sideRate = null;
        spotRate = 0;
        forwardPoints = 0;
        timeToLive = 0;
        fixingDate = null;
    }

    public IdcDate getFixingDate()
    {
        return fixingDate;
    }

    public void setFixingDate(IdcDate date)
    {
        this.fixingDate = date;
    }


    public int getTTL()
    {
        return timeToLive;
    }

    public void setTTL(int ttl)
    {
        this.timeToLive = ttl;
    }
}
