/*
 * Trade verification message that extends the trade response with accepted value dates and rates
 * per leg, market rates, spread elements and fixing data. getToString appends them after the
 * response's '^' terminator as '|'-separated fields: dates as epoch milliseconds, each rate as
 * nested RFSFXRateC text wrapped in '[' and ']', and spreads in FXCoverRateC's serialized form.
 * populateObject walks the same sequence over a shrinking string, so a change to the field order
 * in one method must be mirrored in the other.
 */
package com.galtaren.is.message.rfs;

import com.galtaren.finance.fx.FXCoverRateC;
import com.galtaren.finance.fx.SpreadElement;

import java.util.Date;
import java.util.List;

/**
 * The <code>RFSTradeVerifyC</code> class contains the methods that define
 * the RFSTradeVerify message
 */

public class RFSTradeVerifyC extends RFSTradeResponseC implements RFSTradeVerify {
	private String providerTradeId;
	private Date acceptedNearLegValueDate;
	private Date acceptedFarLegValueDate;
	/**
	 * Rates are held by interface, but getToString casts each non-null rate to RFSFXRateC, so any
	 * other implementation set here makes serialization throw ClassCastException.
	 */
	private RFSFXRate acceptedNearLegRate;
	private RFSFXRate acceptedFarLegRate;
	private RFSFXRate marketNearRate;
	private RFSFXRate marketFarRate;
	private List<SpreadElement> spreads;
	private String fixingTenor;
	private Date fixingDate;


	/**
	 * @return the providerTradeId
	 */
	public String getProviderTradeId() {
		return providerTradeId;
	}
	/**
	 * @param providerTradeId the providerTradeId to set
	 */
	public void setProviderTradeId(String providerTradeId) {
		this.providerTradeId = providerTradeId;
	}

    public Date getAcceptedFarLegValueDate() {
        return acceptedFarLegValueDate;
    }

    public void setAcceptedFarLegValueDate(Date acceptedFarLegValueDate) {
        this.acceptedFarLegValueDate = acceptedFarLegValueDate;
    }

    public Date getAcceptedNearLegValueDate() {
        return acceptedNearLegValueDate;
    }

    public void setAcceptedNearLegValueDate(Date acceptedNearLegValueDate) {
        this.acceptedNearLegValueDate = acceptedNearLegValueDate;
    }

    public RFSFXRate getAcceptedFarLegRate() {
        return acceptedFarLegRate;
    }

    public void setAcceptedFarLegRate(RFSFXRate acceptedFarLegRate) {
        this.acceptedFarLegRate = acceptedFarLegRate;
    }

    public RFSFXRate getAcceptedNearLegRate() {
        return acceptedNearLegRate;
    }

    public void setAcceptedNearLegRate(RFSFXRate acceptedNearLegRate) {
        this.acceptedNearLegRate = acceptedNearLegRate;
    }

    /**
     * @return the marketNearRate
     */
    public RFSFXRate getMarketNearRate() {
        return marketNearRate;
    }

    /**
     * @param marketNearRate the marketNearRate to set
     */
    public void setMarketNearRate(RFSFXRate marketNearRate) {
        this.marketNearRate = marketNearRate;
    }

    /**
     * @return the marketFarRate
     */
    public RFSFXRate getMarketFarRate() {
        return marketFarRate;
    }

    /**
     * @param marketFarRate the marketFarRate to set
     */
    public void setMarketFarRate(RFSFXRate marketFarRate) {
        this.marketFarRate = marketFarRate;
    }

    /**
	 * @return a list of SpreadElement objects
	 */
    public List<SpreadElement> getSpreads() {
        return spreads;
    }

    /**
	 * @param spreads a list of SpreadElement objects
	 */
    public void setSpreads(List<SpreadElement> spreads) {
        this.spreads = spreads;
    }

	/**
	 * Get the id of the tenor for which fixing date is fixed.
	 */
    public String getFixingTenor() {
        return fixingTenor;
    }

	/**
	 * Set the id of the tenor for which fixing date is fixed.
	 */
    public void setFixingTenor(String fixingTenor) {
        this.fixingTenor = fixingTenor;
    }

	/**
	 * Get the fixing date for the trade
	 */
    public Date getFixingDate() {
        return fixingDate;
    }

	/**
	 * Set the fixing date for the trade
	 */
    public void setFixingDate(Date fixingDate) {
        this.fixingDate = fixingDate;
    }

    /**
     * Readable form with labelled fields, in which rates use their own toString and missing values
     * print as "null". populateObject does not read this form back.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer("RFSTradeVerifyC").append('{');
        buffer.append(super.toString()).append(',');
        buffer.append("providerTradeId").append("=").append(providerTradeId).append(',');
        buffer.append("acceptedNearLegValueDate").append("=").append(acceptedNearLegValueDate).append(',');
        buffer.append("acceptedFarLegValueDate").append("=").append(acceptedFarLegValueDate).append(',');
        buffer.append("acceptedNearLegRate").append("=").append(acceptedNearLegRate == null ? "null" : acceptedNearLegRate.toString()).append(',');
        buffer.append("acceptedFarLegRate").append("=").append(acceptedFarLegRate == null ? "null" : acceptedFarLegRate.toString()).append(',');
        buffer.append("marketNearLegRate").append("=").append(marketNearRate == null ? "null" : marketNearRate.toString()).append(',');
        buffer.append("marketFarLegRate").append("=").append(marketFarRate == null ? "null" : marketFarRate.toString()).append(',');
        // Spreads are printed in FXCoverRateC's serialized form, the same form getToString writes.
        buffer.append("spreads").append("=").append(spreads == null ? "null" : FXCoverRateC.serializeSpreadElements(spreads)).append(',');
        buffer.append("fixingTenor").append("=").append(fixingTenor == null ? "null" : fixingTenor).append(',');
        buffer.append("fixingDate").append("=").append(fixingDate == null ? "null" : fixingDate).append(',');
        buffer.append('}');
        return buffer.toString();
    }

    /**
     * Layout after the superclass text:
     * providerTradeId|nearDate|farDate|[nearRate]|[farRate]|[marketNear]|[marketFar]|spreads|fixingTenor|fixingDate|,
     * with "null" for absent values. For example, a date 86400000 ms after the epoch is written as
     * 86400000.
     */
    public String getToString() throws Exception {
        StringBuffer msg = new StringBuffer(super.getToString());
        msg.append(providerTradeId).append('|');
        msg.append(acceptedNearLegValueDate == null ? "null" : acceptedNearLegValueDate.getTime()).append('|');
        msg.append(acceptedFarLegValueDate == null ? "null" : acceptedFarLegValueDate.getTime()).append('|');
        msg.append('[');
        msg.append(acceptedNearLegRate == null ? "null" : ((RFSFXRateC) acceptedNearLegRate).getToString());
        msg.append(']');
        msg.append('|');
        msg.append('[');
        msg.append(acceptedFarLegRate == null ? "null" : ((RFSFXRateC) acceptedFarLegRate).getToString());
        msg.append(']');
        msg.append('|');
        msg.append('[');
        msg.append(marketNearRate == null ? "null" : ((RFSFXRateC) marketNearRate).getToString());
        msg.append(']');
        msg.append('|');
        msg.append('[');
        msg.append(marketFarRate == null ? "null" : ((RFSFXRateC) marketFarRate).getToString());
        msg.append(']');
        msg.append('|');
        // The spreads field ends at the first '|', so FXCoverRateC's serialized form must not
        // contain '|' if populateObject is to read it back.
        msg.append(spreads == null ? "null" : FXCoverRateC.serializeSpreadElements(spreads)).append('|');
        msg.append(fixingTenor == null ? "null" : fixingTenor).append('|');
        msg.append(fixingDate == null ? "null" : fixingDate.getTime()).append('|');

        return msg.toString();
    }

    /**
     * Consumes the remainder that the superclass returns, which starts at providerTradeId. It
     * returns an empty string because nothing follows the fixing date.
     */
    public String populateObject(String msg) throws Exception {
        int sepIndex = 0;
        String tempStr = "";
        msg = super.populateObject(msg);
        sepIndex = msg.indexOf('|');
        tempStr = msg.substring(0, sepIndex);
        // The provider trade id is stored exactly as read, so a null written as "null" comes back
        // as the string "null".
        setProviderTradeId(tempStr);
        msg = msg.substring(sepIndex + 1);
        sepIndex = msg.indexOf('|');
        tempStr = msg.substring(0, sepIndex);
        // Date fields accept "null" in any case; any other text must parse as a long of epoch
        // milliseconds, or NumberFormatException propagates.
        if ("null".equalsIgnoreCase(tempStr)) {
            setAcceptedNearLegValueDate(null);
        } else {
            Date date = new Date();
            date.setTime(Long.parseLong(tempStr));
            setAcceptedNearLegValueDate(date);
        }
        msg = msg.substring(sepIndex + 1);
        sepIndex = msg.indexOf('|');
        tempStr = msg.substring(0, sepIndex);
        if ("null".equalsIgnoreCase(tempStr)) {
            setAcceptedFarLegValueDate(null);
        } else {
            Date date = new Date();
            date.setTime(Long.parseLong(tempStr));
            setAcceptedFarLegValueDate(date);
        }
        msg = msg.substring(sepIndex + 1);
        // A rate runs from '[' to the first ']', so the nested RFSFXRateC text must not contain
        // ']'. Example: for "[null]|[...", indexOf gives 5 and tempStr is "[null". substring(1)
        // drops the '[' to leave "null", so the rate is set to null.
        sepIndex = msg.indexOf(']');
        tempStr = msg.substring(0, sepIndex);
        if ("null".equalsIgnoreCase(tempStr.substring(1))) {
            setAcceptedNearLegRate(null);
        } else {
            // Each non-null rate is parsed into a new RFSFXRateC from the text after the '['.
            RFSFXRateC bidFxRate = new RFSFXRateC();
            bidFxRate.populateObject(tempStr.substring(1));
            setAcceptedNearLegRate(bidFxRate);
        }
        // Skipping two characters steps over the "]|" that closes the rate field.
        msg = msg.substring(sepIndex  + 2);
        sepIndex = msg.indexOf(']');
        tempStr = msg.substring(0, sepIndex);
        if ("null".equalsIgnoreCase(tempStr.substring(1))) {
            setAcceptedFarLegRate(null);
        } else {
            RFSFXRateC offerFxRate = new RFSFXRateC();
            offerFxRate.populateObject(tempStr.substring(1));
            setAcceptedFarLegRate(offerFxRate);
        }
        msg = msg.substring(sepIndex  + 2);
        sepIndex = msg.indexOf(']');
        // Text that ends after the accepted rates is accepted. Parsing stops here, and the market
        // rates, spreads and fixing fields keep whatever values they already had.
        if (sepIndex == -1) {
            return "";
        }
        tempStr = msg.substring(0, sepIndex);
        if ("null".equalsIgnoreCase(tempStr.substring(1))) {
            setMarketNearRate(null);
        } else {
            RFSFXRateC marketNearRate = new RFSFXRateC();
            marketNearRate.populateObject(tempStr.substring(1));
            setMarketNearRate(marketNearRate);
        }

        msg = msg.substring(sepIndex  + 2);
        sepIndex = msg.indexOf(']');
        tempStr = msg.substring(0, sepIndex);
        if ("null".equalsIgnoreCase(tempStr.substring(1))) {
            setMarketFarRate(null);
        } else {
            RFSFXRateC marketFarRate = new RFSFXRateC();
            marketFarRate.populateObject(tempStr.substring(1));
            setMarketFarRate(marketFarRate);
        }

        msg = msg.substring(sepIndex  + 2);
        sepIndex = msg.indexOf('|');
        tempStr = msg.substring(0, sepIndex);
        // Unlike the date and rate checks, this comparison is case-sensitive and "null" sets
        // nothing, so the spreads keep their current value instead of being cleared.
        if (!"null".equals(tempStr)) {
            setSpreads(FXCoverRateC.deSerializeSpreadElements(tempStr));
        }

        msg = msg.substring(sepIndex  + 1);
        sepIndex = msg.indexOf('|');
        tempStr = msg.substring(0, sepIndex);
        // Any case of "null" clears the tenor; other text is stored verbatim.
        if ("null".equalsIgnoreCase(tempStr)) {
            setFixingTenor(null);
        } else {
            setFixingTenor(tempStr);
        }

        msg = msg.substring(sepIndex  + 1);
        sepIndex = msg.indexOf('|');
        tempStr = msg.substring(0, sepIndex);
        // The fixing date is the last field but still needs its trailing '|', or substring throws.
        if ("null".equalsIgnoreCase(tempStr)) {
            setFixingDate(null);
        } else {
            Date date = new Date();
            date.setTime(Long.parseLong(tempStr));
            setFixingDate(date);
        }

        return "";
    }
}
