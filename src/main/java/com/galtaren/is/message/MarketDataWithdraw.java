package com.galtaren.is.message;

/**
 * Market data withdraw sent by provider to inform that previously sent market data is no longer active.
 *
 */
public interface MarketDataWithdraw extends MarketDataResponse {
    /**
     * Names the earlier provider quote that this withdraw message covers.
     */
    public String getProviderQuoteId();

    public void setProviderQuoteId(String quoteId);

    public String getReasonCode();

    public void setReasonCode(String reasonCode);

    public String getReasonDescription();

    public void setReasonDescription(String reasonDescription);
}
