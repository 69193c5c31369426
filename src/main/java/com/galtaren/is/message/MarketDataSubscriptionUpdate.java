package com.galtaren.is.message;

/**
 * Market data subscription update sent to User.
 *
 */
public interface MarketDataSubscriptionUpdate extends ISMessage {
    /**
     * State code to indicate hi-frequency data subscribed
     */
    public static final int SUBSCRIBED = 0;

    /**
     * State code to indicate hi-frequency data unsubscribed
     */
    public static final int UNSUBSCRIBED = 1;

    /**
     * State code to indicate data is stale now
     */
    public static final int STALE = 2;

    /**
     * Holds one of the codes declared above: 0, 1 or 2. The int type does not restrict setState to
     * these values.
     */
    public int getState();

    public void setState(int state);

    public String getBaseCcy();

    public void setBaseCcy(String baseCcy);

    public String getVariableCcy();

    public void setVariableCcy(String ccy);

    public String getOrgShortName();

    public void setOrgShortName(String orgShortName);

    public String getLeShortName();

    public void setLeShortName(String leShortName);

    public String getUserShortName();

    public void setUserShortName(String userShortName);

}
