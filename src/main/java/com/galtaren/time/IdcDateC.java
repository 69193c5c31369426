/*
 * Stores only epoch milliseconds and builds a new Date on every read, so changing a returned Date
 * leaves this value unchanged.
 */
package com.galtaren.time;

import java.util.Date;
import java.text.SimpleDateFormat;

/**
 * An IdcDate held as epoch milliseconds.
 */
public class IdcDateC implements IdcDate {

    private final long time;

    public IdcDateC(Date date) {
        this.time = date.getTime();
    }

    public Date asJdkDate() {
        return new Date(time);
    }

    /**
     * Equal only to another IdcDateC with the same millisecond.
     */
    public boolean equals(Object o) {
        return o instanceof IdcDateC && ((IdcDateC) o).time == time;
    }

    public int hashCode() {
        return Long.hashCode(time);
    }

    public String toString() {
        return asJdkDate().toString();
    }

    public String getFormattedDate(int format) {
        // Any format code other than 2, not just 10, gives yyyy-MM-dd. The default time zone and
        // locale apply.
        return new SimpleDateFormat(format == 2 ? "dd-MMM-yyyy" : "yyyy-MM-dd").format(asJdkDate());
    }
}
