package com.galtaren.time;

import java.io.Serializable;
import java.util.Date;

/**
 * A date of the platform; {@link DateTimeFactory} makes instances.
 */
public interface IdcDate extends Serializable {

    Date asJdkDate();
}
