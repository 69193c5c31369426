/*
 * Named tenor whose toString is its name; the no-arg constructor leaves the name null, and
 * toString then returns null itself.
 */
package com.galtaren.finance.trade;

import java.io.Serializable;

/**
 * Plain implementation of Tenor.
 */
public class TenorC implements Tenor, Serializable {

    private String name;

    public TenorC() {}

    public TenorC(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
