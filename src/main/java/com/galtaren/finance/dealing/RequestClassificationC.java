/*
 * Holds a single short name that classifies a request or trade, readable through getShortName and
 * toString.
 */
package com.galtaren.finance.dealing;

import java.io.Serializable;

/**
 * Plain implementation of RequestClassification.
 */
public class RequestClassificationC implements RequestClassification, Serializable {

    private String shortName;

    /**
     * Leaves shortName null until setShortName runs, so getShortName and toString both return null
     * until then.
     */
    public RequestClassificationC() {}

    public RequestClassificationC(String shortName) {
        this.shortName = shortName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String toString() {
        return shortName;
    }
}
