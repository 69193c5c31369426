/*
 * Adds cancelled, verified and trade amounts plus an integer status code to the shared trade
 * response fields. getToString and populateObject each run the superclass first, then write or
 * read one more '^'-ended segment of four '|'-ended values in the same order: cancelled amount,
 * verified amount, trade amount, status code.
 */
package com.galtaren.is.message;

public class TradeStatusResponseC extends TradeResponseC implements
		TradeStatusResponse {

	private static final long serialVersionUID = -5811327802012061507L;
	private double            cancelledAmount;
	private double            verifiedAmount;
	private double            tradeAmount;
	/**
	 * Holds the value of getStatusCode, kept apart from the inherited one-character status and its
	 * text.
	 */
	private int               status;

	@Override
	public int getStatusCode() {
		return status;
	}

	@Override
	public void setStatusCode(final int status) {
		this.status = status;
	}

	@Override
	public double getCancelledAmount() {
		return cancelledAmount;
	}

	@Override
	public void setCancelledAmount(final double cancelledAmount) {
		this.cancelledAmount = cancelledAmount;
	}

	@Override
	public double getVerifiedAmount() {
		return verifiedAmount;
	}

	@Override
	public void setVerifiedAmount(final double verifiedAmount) {
		this.verifiedAmount = verifiedAmount;
	}

	@Override
	public double getTradeAmount() {
		return tradeAmount;
	}

	@Override
	public void setTradeAmount(final double tradeAmount) {
		this.tradeAmount = tradeAmount;
	}

	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer(super.toString());
		sb.append(",");
		sb.append("cancelledAmount=").append(cancelledAmount).append(",");
		sb.append("verifiedAmount=").append(verifiedAmount).append(",");
		sb.append("tradeAmount=").append(tradeAmount).append(",");
		sb.append("status=").append(status).append(",");
		return sb.toString();
	}

	@Override
	public String getToString() throws Exception {
		// Doubles are written with Double.toString, so ten million appears as "1.0E7" and
		// Double.parseDouble reads it back; e.g. segment "0.0|5000.0|5000.0|1|^".
		final StringBuffer sb = new StringBuffer(super.getToString());
		sb.append(this.cancelledAmount).append('|');
		sb.append(this.verifiedAmount).append('|');
		sb.append(this.tradeAmount).append('|');
		sb.append(this.status).append('|');
		sb.append('^');
		return sb.toString();
	}

	@Override
	public String populateObject(final String input) throws Exception {
		int idx = 0;
		// Receives what follows the TradeResponseC segment and returns what follows this level's
		// '^'.
		String remaining = super.populateObject(input);
		String returnStr = "";
		String tempStr;
		idx = remaining.indexOf('^');
		returnStr = remaining.substring(idx + 1);
		remaining = remaining.substring(0, idx);
		idx = remaining.indexOf('|');
		tempStr = remaining.substring(0, idx);
		setCancelledAmount(Double.parseDouble(tempStr));
		remaining = remaining.substring(idx + 1);
		idx = remaining.indexOf('|');
		tempStr = remaining.substring(0, idx);
		setVerifiedAmount(Double.parseDouble(tempStr));
		remaining = remaining.substring(idx + 1);
		idx = remaining.indexOf('|');
		tempStr = remaining.substring(0, idx);
		setTradeAmount(Double.parseDouble(tempStr));
		remaining = remaining.substring(idx + 1);
		idx = remaining.indexOf('|');
		tempStr = remaining.substring(0, idx);
		// A non-integer code throws NumberFormatException; the value is stored as given, with no
		// check against REJECT, COMPLETE or PARTIAL.
		setStatusCode(Integer.parseInt(tempStr));

		return returnStr;
	}
}
