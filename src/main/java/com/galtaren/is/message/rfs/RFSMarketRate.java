package com.galtaren.is.message.rfs;

/**
 * Interface for an RFS market rate.
 */
public interface RFSMarketRate extends RFSMessage {

    /**
     * Get the quote id.
     *
     * @return String
     */
    public String getQuoteId();

    /**
     * Set the quote id.
     *
     * @param quoteId
     */
    public void setQuoteId(String quoteId);

    /**
     * Get the provider unique quote id.
     * This is the id used to uniquely identify a quote
     * that is provided by a provider.
     *
     * @return String
     */
    public String getProviderQuoteId();

    /**
     * Set the provider unique quote id.
     * This is the id used to uniquely identify a quote
     * that is provided by a provider.
     *
     * @param providerQuoteId
     */
    public void setProviderQuoteId(String providerQuoteId);

    /**
     * Get whether the quote is stale or not.
     *
     * @return boolean
     */
    public boolean isStale();

    /**
     * Set whether the quote is stale or not.
     *
     * @param stale
     */
    public void setStale(boolean stale);

    /**
     * Get the time to live in seconds.
     * 
     * @return int
     */
    public int getTimeToLiveInSeconds();

    /**
     * Set the time to live in seconds.
     *
     * @param timeToLiveInSeconds
     */
    public void setTimeToLiveInSeconds(int timeToLiveInSeconds);

    /**
     * Get whether the spreads were applied or not.
     *
     * @return boolean
     */
    public boolean isSpreadsApplied();

    /**
     * Set whether the spreads were applied or not.
     *
     * @param spreadsApplied
     */
    public void setSpreadsApplied(boolean spreadsApplied);

}
