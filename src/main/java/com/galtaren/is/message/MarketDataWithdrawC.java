/*
 * Keeps a provider quote id, a reason code and a reason description on top of MarketDataResponseC.
 * It overrides neither getToString nor populateObject, so these three values are not carried in
 * the text form; only the inherited fields and the request id are.
 */
package com.galtaren.is.message;

public class MarketDataWithdrawC extends MarketDataResponseC implements MarketDataWithdraw {

    private String quoteId;
    private String reasonCode;
    private String reasonDescription;

    public String getProviderQuoteId() {
        return quoteId;
    }

    public void setProviderQuoteId(String quoteId) {
        this.quoteId = quoteId;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public String getReasonDescription() {
        return reasonDescription;
    }

    public void setReasonDescription(String reasonDescription) {
        this.reasonDescription = reasonDescription;
    }
}
