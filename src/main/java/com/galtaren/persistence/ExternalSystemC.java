/*
 * Holds a short name and a full name, both set only by the constructor and never changed
 * afterwards; neither is checked for null.
 */
package com.galtaren.persistence;

/**
 * Plain implementation of ExternalSystem.
 */
public class ExternalSystemC implements ExternalSystem {

    private String shortName;
    private String name;

    public ExternalSystemC(String shortName, String name) {
        this.shortName = shortName;
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public String getName() {
        return name;
    }
}
