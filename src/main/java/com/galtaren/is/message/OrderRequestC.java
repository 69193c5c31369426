/*
 * Order request kept as plain fields on top of RequestMessageC. Only order id, user, org,
 * currencies, dealt currency, amount, rate, buy/sell, expiry milliseconds and channel are stored;
 * the remaining accessors keep no state, with getters returning 0 or null and setters ignoring
 * their argument. There is no getToString or populateObject override, so none of these order
 * fields are added to the wire form inherited from RequestMessageC.
 */
package com.galtaren.is.message;

import com.galtaren.persistence.ExternalSystem;

import java.util.Date;
import java.util.List;

public class OrderRequestC extends RequestMessageC implements OrderRequest {
    String orderId = null;
    String org = null;
    String bc = null;
    String vc = null;
    String user = null;
    String dealtCCY;
    double amount = 0;
    double rate = 0;
    /**
     * Starts at 0, which matches neither BUY (1) nor SELL (2), until setBuySell is called.
     */
    private int buysell;
    /**
     * Read and written only through getExpirationMS and setExpirationMS; setExpiration(Date) does
     * not touch it, and getExpiration always returns null.
     */
    long expiryDuration = 0;
    ExternalSystem channel;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUserShortName() {
        return user;
    }

    public void setUserShortName(String val) {
        user = val;
    }

    public String getOrgShortName() {
        return org;
    }

    public void setOrgShortName(String val) {
        org = val;
    }

    /**
     * Status is not stored: setStatus below discards its argument, so this returns 0, which
     * matches none of the status constants (the lowest is OPEN = 1).
     */
    public int getStatus() {
        return 0;
    }

    public void setStatus(int status) {
    }

    public String getBaseCurrency() {
        return bc;
    }

    public void setBaseCurrency(String val) {
        bc = val;
    }

    public String getVariableCurrency() {
        return vc;
    }

    public void setVariableCurrency(String val) {
        vc = val;
    }

    public double getOrderAmount() {
        return amount;
    }

    public void setOrderAmount(double val) {
        amount = val;
    }

    public double getOrderRate() {
        return rate;
    }

    public void setOrderRate(double val) {
        rate = val;
    }

    public double getAverageAcceptanceRate() {
        return 0;
    }

    public double getAcceptedAmount() {
        return 0;
    }

    public int getOrderType() {
        return 0;
    }

    public void setOrderType(int val) {
    }

    public int getBuySell() {
        return buysell;
    }

    public void setBuySell(int val) {
        buysell = val;
    }

    public int getTimeInForce() {
        return 0;
    }

    public void setTimeInForce(int val) {
    }

    public Date getExpiration() {
        return null;
    }

    public void setExpiration(Date val) {
    }

    public long getExpirationMS() {
        return expiryDuration;
    }

    public void setExpirationMS(long expirationms) {
        expiryDuration = expirationms;
    }

    public int getMakerTaker() {
        return 0;
    }

    public void setMakerTaker(int makerTaker) {
    }

    public int getLocation() {
        return 0;
    }

    public long getVerificationTimeoutMs() {
        return 0;
    }

    public void setVerificationTimeoutMs(long valMs) {
    }

    public String getDealtCcy() {
        return dealtCCY;
    }

    public void setDealtCcy(String dealtCcy) {
        dealtCCY = dealtCcy;
    }

    public void setLocation(int location) {
    }

    /**
     * Returns null rather than an empty list, and addTradeRequest keeps nothing, so callers that
     * iterate the result must check for null first.
     */
    public List getTradeRequests() {
        return null;
    }

    public void addTradeRequest(TradeRequest tradeRequest) {
    }

	/**
	 * @return the channel
	 */
	public ExternalSystem getChannel() {
		return channel;
	}

	/**
	 * @param ex the channel to set
	 */
	public void setChannel(ExternalSystem ex) {
		this.channel = ex;
	}
}
