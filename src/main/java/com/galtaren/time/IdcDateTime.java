package com.galtaren.time;

/**
 * A date and time of the platform.
 */
public interface IdcDateTime {

    IdcDate getDate();
}
