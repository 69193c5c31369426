package com.galtaren.scheduler;

/**
 * The time to live of a request or quote.
 */
public interface Expiration {

    int getSeconds();

    int getMilliSeconds();
}
