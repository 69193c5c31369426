/*
 * Holds the four strings of a trade leg behind TradeLeg's getters, with a setter for each, so the
 * object can be filled field by field and serialized.
 */
package com.galtaren.finance.trade;

import java.io.Serializable;

/**
 * Plain implementation of TradeLeg.
 */
public class TradeLegC implements TradeLeg, Serializable {

    private String name;
    /**
     * Kept apart from USINamespace and USIIdentifier; no setter derives one from the others.
     */
    private String USI;
    private String USINamespace;
    private String USIIdentifier;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUSI() {
        return USI;
    }

    public void setUSI(String USI) {
        this.USI = USI;
    }

    public String getUSINamespace() {
        return USINamespace;
    }

    public void setUSINamespace(String USINamespace) {
        this.USINamespace = USINamespace;
    }

    public String getUSIIdentifier() {
        return USIIdentifier;
    }

    public void setUSIIdentifier(String USIIdentifier) {
        this.USIIdentifier = USIIdentifier;
    }
}
