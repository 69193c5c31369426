package com.galtaren.model.dealing;

/**
 * The times (epoch ms) of an order.
 */
public interface OrderRequestEventTimes {

    long getAmendTime();
    long getReceivedTime();
    long getReloadedTime();
    long getSubmissionTime();
}
