/*
 * Wraps an int id and prints it by name from a fixed table.
 */
package com.galtaren.netting;

import java.io.Serializable;

/**
 * The states of a netting portfolio, by id.
 */
public class NettingPortfolioState implements Serializable {

    private final int id;

    private NettingPortfolioState(int id) {
        this.id = id;
    }

    private static final String[] NAMES = {"INIT", "SUBMITTED", "NETTED", "ALLOCATED", "COMPLETED", "CANCELLED", "FAILED"};

    /**
     * Builds a new instance on every call and equals is not overridden, so two states made from
     * the same id are not equal.
     */
    public static NettingPortfolioState getById(int id) {
        return new NettingPortfolioState(id);
    }

    public String toString() {
        // Ids 0 to 6 print their NAMES entry, so 2 gives NETTED; any other id, such as 9 or -1,
        // prints as its digits.
        return id >= 0 && id < NAMES.length ? NAMES[id] : String.valueOf(id);
    }
}
