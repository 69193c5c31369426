package com.galtaren.management;

import java.io.Serializable;

/**
 * The name of a management event ("STORE", "RESET").
 */
public class ManagementEvent implements Serializable {

    private final String name;

    public ManagementEvent(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
