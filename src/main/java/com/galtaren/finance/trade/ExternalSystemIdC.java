/*
 * Holds one system id string, null until set; TradeC stores these per name in a concurrent map.
 */
package com.galtaren.finance.trade;

import java.io.Serializable;

/**
 * Plain implementation of ExternalSystemId.
 */
public class ExternalSystemIdC implements ExternalSystemId, Serializable {

    private String systemId;

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }
}
