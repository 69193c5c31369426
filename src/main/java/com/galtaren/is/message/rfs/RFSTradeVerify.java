/*
 * Contract for a trade verification message. It extends the trade response with a provider trade
 * id, accepted near- and far-leg value dates and rates, near and far market rates, spread
 * elements, and a fixing tenor and date.
 */
package com.galtaren.is.message.rfs;

import com.galtaren.finance.fx.SpreadElement;

import java.util.Date;
import java.util.List;

/**
 * The interface <code>RFSTradeVerify</code> contains the methods that define
 * the RFSTradeVerify message
 */

public interface RFSTradeVerify extends RFSTradeResponse {

    public String getProviderTradeId();

    public void setProviderTradeId(String providerTradeId);

    /**
     * RFSTradeVerifyC serializes the dates as epoch milliseconds and the rates as bracketed nested
     * text, always near leg before far leg.
     */
    public Date getAcceptedFarLegValueDate();

    public void setAcceptedFarLegValueDate(Date acceptedFarLegValueDate);

    public Date getAcceptedNearLegValueDate();

    public void setAcceptedNearLegValueDate(Date acceptedNearLegValueDate);

    public RFSFXRate getAcceptedFarLegRate();

    public void setAcceptedFarLegRate(RFSFXRate acceptedFarLegRate);

    public RFSFXRate getAcceptedNearLegRate();

    public void setAcceptedNearLegRate(RFSFXRate acceptedNearLegRate);

    public RFSFXRate getMarketNearRate();

    public void setMarketNearRate(RFSFXRate marketNearRate);

    public RFSFXRate getMarketFarRate();

    public void setMarketFarRate(RFSFXRate marketFarRate);

    /**
     *
     * @return a list of SpreadElement objects
     */
    public List<SpreadElement> getSpreads();

    /**
     *
     * @param spreads
     *            a list of SpreadElement objects
     */
    public void setSpreads(List<SpreadElement> spreads);

    /**
     * In RFSTradeVerifyC the tenor and date are the last two serialized fields, and an absent
     * value is written as "null".
     */
    public String getFixingTenor();

    public void setFixingTenor(String fixingTenor);

    public Date getFixingDate();

    public void setFixingDate(Date fixingDate);

}
