package com.galtaren.is.message;

/**
 * Used to Unsubscribe from market rates from the adaptor
 *
 */
public class MarketRateUnsubscribeC extends MarketRateRequestC implements MarketRateUnsubscribe{
    public MarketRateUnsubscribeC() { }

    public String getToString() throws Exception {
        return super.getToString();
    }

    /**
     * Reads only the parent's fields and always returns an empty string, not the remaining text.
     */
    public String populateObject(String msgString) throws Exception {
        super.populateObject(msgString);
        return "";
    }
}
