/*
 * Declares one price of a tier as get/set pairs plus reset. MarketRateC keeps lists of these,
 * overwrites them in place when a rate is read again, uses fresh MarketPriceC objects as blank
 * tiers, and takes its top bid and offer from the first tier's getRate and getLimit.
 */
package com.galtaren.is.message;

import com.galtaren.time.IdcDate;

import java.io.Serializable;

/**
 * One bid or offer price of a market rate tier: the provider's quote, its limits, rate and times.
 */
public interface MarketPrice extends Serializable
{
    public long getMinLimit ();

    public void setMinLimit (long limit);

    public long getLimit ();

    public void setLimit (long limit);

    public double getRate ();

    public void setRate (double rate);

    public String getProviderShortName ();

    public void setProviderShortName (String providerShortName);

    public int getProviderIndex ();

    public void setProviderIndex (int providerIndex);

    public MarketRateSideRate getSideRate ();

    public void setSideRate (MarketRateSideRate sideRate);

    public String getProviderQuoteId ();

    public void setProviderQuoteId (String quoteId);

    /**
     * The provider quote id in long form, next to the text form of getProviderQuoteId;
     * setProviderQuoteId is overloaded for each.
     */
    public long getLongProviderQuoteId ();

    public void setProviderQuoteId (long longProviderQuoteId);

    public long getTimeEffective ();

    public void setTimeEffective (long timeEffective);

    public double getSpotRate ();

    public void setSpotRate (double rate);

    public double getForwardPoints ();

    public void setForwardPoints (double forwardPoints);

    public IdcDate getFixingDate ();

    public void setFixingDate (IdcDate date);

    public int getTTL ();

    public void setTTL (int ttl);

    public void reset ();
}
