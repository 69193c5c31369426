package com.galtaren.is.message;

/**
 * Response reporting how much of a trade was verified, cancelled or traded.
 */
public interface TradeStatusResponse extends TradeResponse {

    /**
     * Value for the <code>Status Code</code> that indicates the request was
     * NOT accepted.
     */
    public final static int REJECT   = 0;

    /**
     * Value for the <code>Status Code</code> that indicates the request was
     * fully accepted.
     */
    public final static int COMPLETE = 1;

    /**
     * Value for the <code>Status Code</code> that indicates the request was
     * partially accepted.
     */
    public final static int PARTIAL  = 2; 
    
	/**
	 * Get code signifying the result of the request. Valid values are
	 * {@link #REJECT}, {@link #PARTIAL}, and {@link #COMPLETE}.
	 */
	int getStatusCode();

	/**
	 * This is separate from the char status inherited from TradeResponse, and takes REJECT,
	 * COMPLETE or PARTIAL.
	 */
	void setStatusCode(final int statusCode);

	double getCancelledAmount();

	void setCancelledAmount(final double cancelledAmount);

	double getVerifiedAmount();

	void setVerifiedAmount(final double verifiedAmount);

	double getTradeAmount();

	void setTradeAmount(final double tradeAmount);
}
