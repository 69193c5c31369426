/*
 * Returned by SingleLegOrder.getOrderStrategy; the peg offset value and increment are doubles read
 * in the unit PegOffsetType names, and the expiry action is either FILL_AT_MARKET or CANCEL.
 */
package com.galtaren.model.dealing;

/**
 * The execution strategy of an order.
 */
public interface OrderStrategy {

    ActionOnExpirationType getActionOnExpiration();
    long getOrderExecutionEndTime();
    long getOrderExecutionStartTime();
    double getPegOffsetIncrement();
    long getPegOffsetIncrementInterval();
    PegOffsetType getPegOffsetType();
    double getPegOffsetValue();
    long getPegTime();
    String getStrategyName();
    boolean isRandomizePegOffsetInterval();

    enum ActionOnExpirationType { FILL_AT_MARKET, CANCEL }
    enum PegOffsetType { PIPS, PERCENT }
}
