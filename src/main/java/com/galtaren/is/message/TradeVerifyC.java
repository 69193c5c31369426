/*
 * Extends the shared trade response with the provider's trade identifier, a value date, and the
 * accepted amount, settled amount and price. As in the other response classes here, getToString
 * and populateObject call the superclass first and then handle one '^'-ended segment of their own.
 * That segment holds five '|'-ended values: provider trade id, value date as epoch milliseconds,
 * accepted amount, accepted settled amount and accepted price. The read order must match this
 * write order.
 */
package com.galtaren.is.message;

import java.util.Date;

/**
 * {@link TradeVerify} response carries the accepted price and amounts
 * when the trade is accepted.
 */
public class TradeVerifyC extends TradeResponseC implements TradeVerify {
    private static final long serialVersionUID    = 1704405156269298666L;

    /**
     * Separate from the inherited tradeId; each is serialized in its own segment.
     */
    private String            providerTradeId     = null;
    /**
     * Null when absent; a null date is written as an empty field.
     */
    private Date              valueDate           = null;
    private double            acceptedAmount      = 0.0;
    private double            acceptedSettledAmount = 0.0;
    private double            acceptedPrice       = 0.0;

    /** {@inheritDoc} */
    @Override
    public String getProviderTradeId() {
        return providerTradeId;
    }

    /** {@inheritDoc} */
    @Override
    public void setProviderTradeId(final String tradeId) {
        this.providerTradeId = tradeId;
    }

    /** {@inheritDoc} */
    @Override
    public Date getValueDate() {
        return valueDate;
    }

    /** {@inheritDoc} */
    @Override
    public void setValueDate(final Date valueDate) {
        this.valueDate = valueDate;
    }

    /** {@inheritDoc} */
    @Override
    public double getAcceptedAmount() {
        return acceptedAmount;
    }

    /** {@inheritDoc} */
    @Override
    public void setAcceptedAmount(final double acceptedAmount) {
        this.acceptedAmount = acceptedAmount;
    }

    /** {@inheritDoc} */
    @Override
	public double getAcceptedPrice() {
		return this.acceptedPrice;
	}

    /** {@inheritDoc} */
    @Override
	public void setAcceptedPrice(double acceptedPrice) {
		this.acceptedPrice = acceptedPrice;
	}
    
    /** {@inheritDoc} */
    @Override
    public double getAcceptedSettledAmount() {
		return acceptedSettledAmount;
	}
    
    /** {@inheritDoc} */
    @Override
	public void setAcceptedSettledAmount(final double acceptedSettledAmount) {
		this.acceptedSettledAmount = acceptedSettledAmount;
	}

    /** {@inheritDoc} */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer(super.toString());
        sb.append(',');
        sb.append("providerTradeId=").append(providerTradeId).append(',');
        sb.append("valueDate=").append(valueDate).append(',');
        sb.append("acceptedAmount=").append(acceptedAmount).append(',');
        sb.append("acceptedSettledAmount=").append(acceptedSettledAmount).append(',');
        sb.append("acceptedPrice=").append(acceptedPrice);
        return sb.toString();
    }

    /** {@inheritDoc} */
    @Override
    public String getToString() throws Exception {
        final StringBuffer sb = new StringBuffer(super.getToString());
        // A null providerTradeId is written as the text "null" and read back as that text, unlike
        // valueDate.
        sb.append(this.providerTradeId).append('|');
        // The date goes out as milliseconds since the epoch, e.g. 86400000 for one day after it,
        // or as an empty field when null.
        sb.append(this.valueDate == null ? "" : this.valueDate.getTime()).append('|');
        sb.append(this.acceptedAmount).append('|');
        // The settled amount precedes the price on the wire, so populateObject must read it in
        // that order.
        sb.append(this.acceptedSettledAmount).append('|');
        sb.append(this.acceptedPrice).append('|');
        sb.append('^');
        return sb.toString();
    }

    /** {@inheritDoc} */
    @Override
    public String populateObject(final String input) throws Exception {
        int idx = 0;
        String remaining = super.populateObject(input);
        String returnStr = "";
        String tempStr;
        // The text after this level's '^' is handed back to the caller; a missing '^' makes
        // substring(0, -1) throw.
        idx = remaining.indexOf('^');
		returnStr = remaining.substring(idx + 1);
		remaining = remaining.substring(0, idx);

        idx = remaining.indexOf('|');
        tempStr = remaining.substring(0, idx);
        setProviderTradeId(tempStr);
        remaining = remaining.substring(idx + 1);

        idx = remaining.indexOf('|');
        tempStr = remaining.substring(0, idx);
        // An empty field or the text "null" leaves valueDate untouched rather than setting it to
        // null, so a reused instance keeps an earlier date.
        if (!(tempStr == null || tempStr.length() == 0 || "null"
                .equals(tempStr))) {
            // Any other text must be a whole number of milliseconds; otherwise Long.parseLong
            // throws NumberFormatException.
            setValueDate(new Date(Long.parseLong(tempStr)));
        }
        remaining = remaining.substring(idx + 1);

        idx = remaining.indexOf('|');
        tempStr = remaining.substring(0, idx);
        setAcceptedAmount(Double.parseDouble(tempStr));
        remaining = remaining.substring(idx + 1);

        idx = remaining.indexOf('|');
        tempStr = remaining.substring(0, idx);
        setAcceptedSettledAmount(Double.parseDouble(tempStr));
        remaining = remaining.substring(idx + 1);
        
        idx = remaining.indexOf('|');
        tempStr = remaining.substring(0, idx);
        // The last value is also read up to its own '|', so the segment must end with "|^" as
        // getToString writes it.
        setAcceptedPrice(Double.parseDouble(tempStr));
            
        return returnStr;
    }
}
