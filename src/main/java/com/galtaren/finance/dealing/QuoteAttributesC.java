/*
 * Serializable holder for one quote attribute, the rate-taken GUID, which stays null until set.
 */
package com.galtaren.finance.dealing;

import java.io.Serializable;

/**
 * Plain implementation of QuoteAttributes.
 */
public class QuoteAttributesC implements QuoteAttributes, Serializable {

    private String rateTakenGuid;

    public String getRateTakenGuid() {
        return rateTakenGuid;
    }

    public void setRateTakenGuid(String rateTakenGuid) {
        this.rateTakenGuid = rateTakenGuid;
    }
}
