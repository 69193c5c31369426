/*
 * Declares a request for market rates that carries a currency pair, the org, le, user and provider
 * short names, a stream id and an amount, each with a getter and setter.
 */
package com.galtaren.is.message;

public interface MarketRateRequest extends RequestMessage
{

    public String getBaseCcy ();

    public void setBaseCcy (String baseCcyId);

    public String getVariableCcy ();

    public void setVariableCcy (String variableCcyId);

    public String getOrgShortName ();

    public void setOrgShortName (String orgId);

    public String getLeShortName ();

    public void setLeShortName (String leShortName);

    public String getUserShortName ();

    public void setUserShortName (String userId);

    public String getProviderShortName ();

    public void setProviderShortName (String providerId);

    public String getStreamId ();

    public void setStreamId (String streamId);

    public void setAmount (double amount);

    public double getAmount ();
}
