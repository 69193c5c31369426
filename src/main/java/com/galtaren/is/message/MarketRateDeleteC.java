/*
 * A MarketRateC whose bid and offer rate and limit getters return zero whatever it holds; the
 * no-argument constructor sizes it for one bid and one offer price.
 */
package com.galtaren.is.message;

/**
 * This class implements MarketRateDelete.
 */
public class MarketRateDeleteC extends MarketRateC implements MarketRateDelete
{
    public MarketRateDeleteC (int noOfBidPrices, int noOfOfferPrices)
    {
        super(noOfBidPrices, noOfOfferPrices);
    }

    public MarketRateDeleteC ()
    {
        this(1, 1);
    }

    public double getBidRate ()
    {
        return 0;
    }

    public double getOfferRate ()
    {
        return 0;
    }

    public double getBidLimit ()
    {
        return 0;
    }

    public double getOfferLimit ()
    {
        return 0;
    }
}
