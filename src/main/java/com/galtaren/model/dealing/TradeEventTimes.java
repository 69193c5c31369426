/*
 * Returned by SingleLegTrade.getEventTimes; its eight primitive long times are named by which side
 * sends or receives the acceptance or the response, and none can be null.
 */
package com.galtaren.model.dealing;

/**
 * The times (epoch ms) of a trade.
 */
public interface TradeEventTimes {

    long getAcceptanceReceivedByAdaptorTime();
    long getAcceptanceSentByAdaptorTime();
    long getAcceptanceSentByAppTime();
    long getResponseReceivedByAdaptorTime();
    long getResponseReceivedByAppTime();
    long getResponseSentByAdaptorTime();
    long getResponseSentByAppTime();
    long getTradePendingAtAdaptorTime();
}
