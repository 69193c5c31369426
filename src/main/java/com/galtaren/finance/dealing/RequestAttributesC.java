/*
 * Mutable serializable bag of request attributes: one private field per value, each with a getter
 * and a setter that store and return it unchanged, with no validation, conversion or link between
 * fields. Defaults come from Java: null for String and the boxed Double and Long fields, zero for
 * long, int and double, and false for the flags. So the boxed fields can tell an unset value apart
 * from zero, while the primitive ones cannot.
 */
package com.galtaren.finance.dealing;

import java.io.Serializable;

/**
 * Plain implementation of RequestAttributes.
 */
public class RequestAttributesC implements RequestAttributes, Serializable {

    /**
     * Kept as text, not a number; whatever string the setter receives is stored as is.
     */
    private String attempts;
    private String bestQuoteStrategy;
    private String cancelledByUser;
    private String coverExecutionMethod;
    /**
     * Boxed and null until set; unboxing an unset value into a double throws NullPointerException.
     */
    private Double coverMarketRange;
    private Double coverOrderRate;
    private String coveredTradeLE;
    private String coveredTradeUser;
    private String cpuUsage;
    /**
     * Free text; no set of allowed fill types is checked here.
     */
    private String customerFillType;
    /**
     * Boxed Long, null until set, unlike expPeriod below, whose unset state reads as 0.
     */
    private Long eventTimeDisp_JMS_WAITTIME;
    /**
     * Primitive, so an unset period and a zero period both read 0.
     */
    private long expPeriod;
    private String fresherQuoteUsed;
    private String lastPollLatancy;
    /**
     * Stored as text like cpuUsage and never parsed here.
     */
    private String memoryUsage;
    /**
     * Primitive double: reads 0.0 both before any set and after setting zero.
     */
    private double netDealtAmt;
    /**
     * The rates nextRate, rateSentForAcceptance and userAcceptedRate are kept as strings, so no
     * rounding or numeric comparison happens in this class.
     */
    private String nextRate;
    private String orderExecutionStrategy;
    /**
     * Boxed like requestSubscriptionTime, so it must be checked for null before unboxing to long.
     */
    private Long orderReloadTime;
    private String orderTransactionId;
    /**
     * Order type is free text as well, so any value is accepted.
     */
    private String orderType;
    /**
     * Primitive int count, 0 until set; nothing here keeps it from going negative.
     */
    private int pendingRequestCount;
    private String rateSentForAcceptance;
    private Long requestSubscriptionTime;
    /**
     * The two risk-position values are independent: setting the total does not change the average
     * rate, and the reverse holds too.
     */
    private double riskPositionAvgRate;
    private double riskPositionTotalAmount;
    private String sessionId;
    private String userAcceptedRate;
    /**
     * Flags default to false and nothing ties them together, so singleLeg and swap, or RFQ and
     * SSP, can both be true at once.
     */
    private boolean broadcastOrder;
    private boolean directOrder;
    /**
     * Upper-case field whose bean accessors are isRFQ and setRFQ; SSP follows the same pattern.
     */
    private boolean RFQ;
    private boolean SSP;
    private boolean singleLeg;
    private boolean swap;
    private boolean useAverageRateAsOrderRate;

    /**
     * Returns the stored text, or null if it was never set.
     */
    public String getAttempts() {
        return attempts;
    }

    public void setAttempts(String attempts) {
        this.attempts = attempts;
    }

    public String getBestQuoteStrategy() {
        return bestQuoteStrategy;
    }

    public void setBestQuoteStrategy(String bestQuoteStrategy) {
        this.bestQuoteStrategy = bestQuoteStrategy;
    }

    public String getCancelledByUser() {
        return cancelledByUser;
    }

    public void setCancelledByUser(String cancelledByUser) {
        this.cancelledByUser = cancelledByUser;
    }

    public String getCoverExecutionMethod() {
        return coverExecutionMethod;
    }

    public void setCoverExecutionMethod(String coverExecutionMethod) {
        this.coverExecutionMethod = coverExecutionMethod;
    }

    public Double getCoverMarketRange() {
        return coverMarketRange;
    }

    /**
     * Null is accepted and returns the value to unset.
     */
    public void setCoverMarketRange(Double coverMarketRange) {
        this.coverMarketRange = coverMarketRange;
    }

    public Double getCoverOrderRate() {
        return coverOrderRate;
    }

    public void setCoverOrderRate(Double coverOrderRate) {
        this.coverOrderRate = coverOrderRate;
    }

    public String getCoveredTradeLE() {
        return coveredTradeLE;
    }

    public void setCoveredTradeLE(String coveredTradeLE) {
        this.coveredTradeLE = coveredTradeLE;
    }

    public String getCoveredTradeUser() {
        return coveredTradeUser;
    }

    public void setCoveredTradeUser(String coveredTradeUser) {
        this.coveredTradeUser = coveredTradeUser;
    }

    public String getCpuUsage() {
        return cpuUsage;
    }

    public void setCpuUsage(String cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    public String getCustomerFillType() {
        return customerFillType;
    }

    public void setCustomerFillType(String customerFillType) {
        this.customerFillType = customerFillType;
    }

    public Long getEventTimeDisp_JMS_WAITTIME() {
        return eventTimeDisp_JMS_WAITTIME;
    }

    public void setEventTimeDisp_JMS_WAITTIME(Long eventTimeDisp_JMS_WAITTIME) {
        this.eventTimeDisp_JMS_WAITTIME = eventTimeDisp_JMS_WAITTIME;
    }

    public long getExpPeriod() {
        return expPeriod;
    }

    public void setExpPeriod(long expPeriod) {
        this.expPeriod = expPeriod;
    }

    public String getFresherQuoteUsed() {
        return fresherQuoteUsed;
    }

    public void setFresherQuoteUsed(String fresherQuoteUsed) {
        this.fresherQuoteUsed = fresherQuoteUsed;
    }

    public String getLastPollLatancy() {
        return lastPollLatancy;
    }

    public void setLastPollLatancy(String lastPollLatancy) {
        this.lastPollLatancy = lastPollLatancy;
    }

    public String getMemoryUsage() {
        return memoryUsage;
    }

    public void setMemoryUsage(String memoryUsage) {
        this.memoryUsage = memoryUsage;
    }

    /**
     * Reads 0.0 before any set; a negative amount is returned as stored.
     */
    public double getNetDealtAmt() {
        return netDealtAmt;
    }

    public void setNetDealtAmt(double netDealtAmt) {
        this.netDealtAmt = netDealtAmt;
    }

    public String getNextRate() {
        return nextRate;
    }

    public void setNextRate(String nextRate) {
        this.nextRate = nextRate;
    }

    public String getOrderExecutionStrategy() {
        return orderExecutionStrategy;
    }

    public void setOrderExecutionStrategy(String orderExecutionStrategy) {
        this.orderExecutionStrategy = orderExecutionStrategy;
    }

    public Long getOrderReloadTime() {
        return orderReloadTime;
    }

    public void setOrderReloadTime(Long orderReloadTime) {
        this.orderReloadTime = orderReloadTime;
    }

    public String getOrderTransactionId() {
        return orderTransactionId;
    }

    public void setOrderTransactionId(String orderTransactionId) {
        this.orderTransactionId = orderTransactionId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public int getPendingRequestCount() {
        return pendingRequestCount;
    }

    /**
     * Stores any int unchanged, including negative ones.
     */
    public void setPendingRequestCount(int pendingRequestCount) {
        this.pendingRequestCount = pendingRequestCount;
    }

    public String getRateSentForAcceptance() {
        return rateSentForAcceptance;
    }

    public void setRateSentForAcceptance(String rateSentForAcceptance) {
        this.rateSentForAcceptance = rateSentForAcceptance;
    }

    public Long getRequestSubscriptionTime() {
        return requestSubscriptionTime;
    }

    /**
     * A null argument returns the time to unset.
     */
    public void setRequestSubscriptionTime(Long requestSubscriptionTime) {
        this.requestSubscriptionTime = requestSubscriptionTime;
    }

    public double getRiskPositionAvgRate() {
        return riskPositionAvgRate;
    }

    public void setRiskPositionAvgRate(double riskPositionAvgRate) {
        this.riskPositionAvgRate = riskPositionAvgRate;
    }

    public double getRiskPositionTotalAmount() {
        return riskPositionTotalAmount;
    }

    public void setRiskPositionTotalAmount(double riskPositionTotalAmount) {
        this.riskPositionTotalAmount = riskPositionTotalAmount;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserAcceptedRate() {
        return userAcceptedRate;
    }

    public void setUserAcceptedRate(String userAcceptedRate) {
        this.userAcceptedRate = userAcceptedRate;
    }

    public boolean isBroadcastOrder() {
        return broadcastOrder;
    }

    public void setBroadcastOrder(boolean broadcastOrder) {
        this.broadcastOrder = broadcastOrder;
    }

    public boolean isDirectOrder() {
        return directOrder;
    }

    public void setDirectOrder(boolean directOrder) {
        this.directOrder = directOrder;
    }

    public boolean isRFQ() {
        return RFQ;
    }

    public void setRFQ(boolean RFQ) {
        this.RFQ = RFQ;
    }

    public boolean isSSP() {
        return SSP;
    }

    public void setSSP(boolean SSP) {
        this.SSP = SSP;
    }

    public boolean isSingleLeg() {
        return singleLeg;
    }

    public void setSingleLeg(boolean singleLeg) {
        this.singleLeg = singleLeg;
    }

    /**
     * Reads this flag alone; isSingleLeg is not consulted.
     */
    public boolean isSwap() {
        return swap;
    }

    public void setSwap(boolean swap) {
        this.swap = swap;
    }

    public boolean isUseAverageRateAsOrderRate() {
        return useAverageRateAsOrderRate;
    }

    public void setUseAverageRateAsOrderRate(boolean useAverageRateAsOrderRate) {
        this.useAverageRateAsOrderRate = useAverageRateAsOrderRate;
    }
}
