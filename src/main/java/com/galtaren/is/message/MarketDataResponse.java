package com.galtaren.is.message;

/**
 * Market data response that must be sent out on user CC channel
 *
 */
public interface MarketDataResponse extends ISMessage {
    /**
     * MarketDataResponseC carries this value in its string section.
     */
    public String getRequestId();

    public void setRequestId(String requestId);
}
