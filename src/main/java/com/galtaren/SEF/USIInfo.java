/*
 * Serializable holder for the four strings of one USI: transaction id, namespace, USI and
 * identifier. Each starts null and is set on its own; USIUtilC.createUSIInfo fills all four in one
 * call, and RequestC keeps instances in its external USI map.
 */
package com.galtaren.SEF;

import java.io.Serializable;

/**
 * A unique swap identifier of a trade leg.
 */
public class USIInfo implements Serializable {

    private String transactionId;
    private String namespace;
    private String USI;
    private String identifier;

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getUSI() {
        return USI;
    }

    public void setUSI(String USI) {
        this.USI = USI;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
