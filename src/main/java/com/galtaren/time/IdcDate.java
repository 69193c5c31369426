package com.galtaren.time;

import java.io.Serializable;
import java.util.Date;

/**
 * A date of the platform; {@link DateTimeFactory} makes instances.
 */
public interface IdcDate extends Serializable {

    Date asJdkDate();

    /**
     * The date as text: format 10 gives yyyy-MM-dd, 2 gives dd-MMM-yyyy.
     */
    String getFormattedDate(int format);
}
