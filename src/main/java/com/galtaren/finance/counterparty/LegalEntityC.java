package com.galtaren.finance.counterparty;

public class LegalEntityC implements LegalEntity {

    private String shortName;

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
