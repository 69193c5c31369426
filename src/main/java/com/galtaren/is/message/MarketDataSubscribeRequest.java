package com.galtaren.is.message;

/**
 * If subscribe is set to "false" then the corresponding topics for subscription is removed from
 * listening to the Quote provider and any new quotes from the provider pertaining to the above
 * fields is discarded.
 * <p/>
 * If "isSubscribe" is "true" then all the topics in the collection are added to the topics that
 * needs to be subscribed with the quote provider downstream.
 * If Base Currency is null for this data request, this indicates Combo request.
 */

public interface MarketDataSubscribeRequest extends RequestMessage {

    /**
     * Interface fields are implicitly public static final, so this is a shared constant and not
     * state of any single request.
     */
    public static final boolean subscribe = true;

    public boolean isSubscribe();

    public void setIsSubscribe(boolean isSubscribe);

    /**
     * Null here marks a combo request, as the interface documentation states.
     */
    public String getBaseCcy();

    public void setBaseCcy(String baseCcy);

    public String getVariableCcy();

    public void setVariableCcy(String variableCcy);

    public String getOrgShortName();

    public void setOrgShortName(String orgShortName);

    public String getLeShortName();

    public void setLeShortName(String leShortName);

    public String getUserShortName();

    public void setUserShortName(String userShortName);

    public String getProviderShortName();

    public void setProviderShortName(String providerShortName);

}
