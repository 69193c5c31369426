/*
 * Read side of a request's attribute set; RequestAttributesC implements it and adds a setter for
 * each value.
 */
package com.galtaren.finance.dealing;

/**
 * The client and workflow attributes of a request.
 */
public interface RequestAttributes {

    /**
     * Values are typed as given and never converted: attempts, CPU and memory usage, poll latency
     * and several rates are all String.
     */
    String getAttempts();
    String getBestQuoteStrategy();
    String getCancelledByUser();
    String getCoverExecutionMethod();
    /**
     * The boxed Double and Long getters may return null when unset; the primitive ones return zero
     * instead.
     */
    Double getCoverMarketRange();
    Double getCoverOrderRate();
    String getCoveredTradeLE();
    String getCoveredTradeUser();
    String getCpuUsage();
    String getCustomerFillType();
    Long getEventTimeDisp_JMS_WAITTIME();
    long getExpPeriod();
    String getFresherQuoteUsed();
    String getLastPollLatancy();
    String getMemoryUsage();
    double getNetDealtAmt();
    String getNextRate();
    String getOrderExecutionStrategy();
    Long getOrderReloadTime();
    String getOrderTransactionId();
    String getOrderType();
    int getPendingRequestCount();
    String getRateSentForAcceptance();
    Long getRequestSubscriptionTime();
    double getRiskPositionAvgRate();
    double getRiskPositionTotalAmount();
    String getSessionId();
    String getUserAcceptedRate();
    boolean isBroadcastOrder();
    boolean isDirectOrder();
    boolean isRFQ();
    boolean isSSP();
    boolean isSingleLeg();
    boolean isSwap();
    boolean isUseAverageRateAsOrderRate();
}
