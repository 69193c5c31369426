/*
 * Static factories that wrap a JDK Date or epoch milliseconds in the platform's date types.
 */
package com.galtaren.time;

import com.galtaren.util.Factory;

import java.util.Date;

/**
 * Makes the platform's date objects.
 */
public class DateTimeFactory extends Factory {

    public static IdcDate newDate(Date date) {
        return new IdcDateC(date);
    }

    /**
     * time is unboxed, so a null Long throws NullPointerException.
     */
    public static IdcDateTime newDateTime(Long time) {
        return new IdcDateTimeC(time);
    }
}
