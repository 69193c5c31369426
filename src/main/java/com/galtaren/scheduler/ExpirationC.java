/*
 * Time to live stored as whole seconds; milliseconds are derived on each call.
 */
package com.galtaren.scheduler;

import java.io.Serializable;

/**
 * Plain implementation of Expiration.
 */
public class ExpirationC implements Expiration, Serializable {

    private int seconds;

    public ExpirationC() {}

    public ExpirationC(int seconds) {
        this.seconds = seconds;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public int getMilliSeconds() {
        // Uses int multiplication, so 5 gives 5000. Values above 2147483 seconds overflow int.
        return seconds * 1000;
    }
}
