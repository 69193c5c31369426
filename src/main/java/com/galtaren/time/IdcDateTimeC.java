/*
 * Holds epoch milliseconds and returns the same instant, time of day included, as an IdcDate
 * through DateTimeFactory.
 */
package com.galtaren.time;

import java.util.Date;

/**
 * An IdcDateTime held as epoch milliseconds.
 */
public class IdcDateTimeC implements IdcDateTime {

    private final long time;

    public IdcDateTimeC(long time) {
        this.time = time;
    }

    public IdcDate getDate() {
        return DateTimeFactory.newDate(new Date(time));
    }
}
