/*
 * Declares a serializable currency pair with a bid spot rate and an offer spot rate, each read and
 * written through its own getter and setter.
 */
package com.galtaren.is.message;

import java.io.Serializable;

public interface MarketRateSideRate extends Serializable {

    public String getBaseCurrency ();

    public void setBaseCurrency (String baseCcyId);

    public String getVariableCurrency ();

    public void setVariableCurrency (String variableCcyId);

    public double getBidSpotRate ();

    public void setBidSpotRate (double bidSpotRate);

    public double getOfferSpotRate ();

    public void setOfferSpotRate (double offerSpotRate);

}
