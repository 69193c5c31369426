/*
 * Holds an event's creation time and two string parameters as mutable fields, each set and read on
 * its own with no checks.
 */
package com.galtaren.finance.dealing;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Plain implementation of RequestEvent.
 */
public class RequestEventC implements RequestEvent, Serializable {

    /**
     * Null until setCreatedTimestamp is called; the setter stores the given Timestamp reference
     * itself, so later changes to that object show through here.
     */
    private Timestamp createdTimestamp;
    private String param1;
    private String param4;

    public Timestamp getCreatedTimestamp() {
        return createdTimestamp;
    }

    public void setCreatedTimestamp(Timestamp createdTimestamp) {
        this.createdTimestamp = createdTimestamp;
    }

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public String getParam4() {
        return param4;
    }

    public void setParam4(String param4) {
        this.param4 = param4;
    }
}
