/*
 * Stores one side rate: a currency pair with its bid and offer spot rates, and a toString for
 * logging. The bid and offer accessors are backed by fields named baseSpotRate and
 * variableSpotRate, so the names in the output differ from the accessor names.
 */
package com.galtaren.is.message;

/**
 * The MarketRateSideRateC object represents a single side rate.
 */
public class MarketRateSideRateC implements MarketRateSideRate
{
    protected String baseCurrency;
    protected String variableCurrency;
    /**
     * Holds the value read and written through getBidSpotRate and setBidSpotRate.
     */
    protected double baseSpotRate;
    /**
     * Holds the value read and written through getOfferSpotRate and setOfferSpotRate.
     */
    protected double variableSpotRate;

    public String getBaseCurrency ()
    {
        return baseCurrency;
    }

    public void setBaseCurrency (String baseCcyId)
    {
        this.baseCurrency = baseCcyId;
    }

    public String getVariableCurrency ()
    {
        return variableCurrency;
    }

    public void setVariableCurrency (String variableCurrency)
    {
        this.variableCurrency = variableCurrency;
    }

    public double getBidSpotRate ()
    {
        return baseSpotRate;
    }

    public void setBidSpotRate (double baseSpotRate)
    {
        this.baseSpotRate = baseSpotRate;
    }

    public double getOfferSpotRate ()
    {
        return variableSpotRate;
    }

    public void setOfferSpotRate (double variableSpotRate)
    {
        this.variableSpotRate = variableSpotRate;
    }

    /**
     * Prints the bid rate as baseSpotRate and the offer rate as variableSpotRate.
     */
    public String toString()
    {
        return "MarketRateSideRateC{" +
                "baseCurrency='" + baseCurrency + '\'' +
                ", variableCurrency='" + variableCurrency + '\'' +
                ", baseSpotRate=" + baseSpotRate +
                ", variableSpotRate=" + variableSpotRate +
                '}';
    }
}
