/*
 * Adds a trade date and an SEF parameter map to the RFS message. The trade date is serialized as
 * its own '^'-terminated section after the parent's, while the SEF map is kept in the inherited
 * properties map rather than in that text.
 */
package com.galtaren.is.message.rfs;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** Base implementation of {@link RFSRequestMessage}. */
public class RFSRequestMessageC extends RFSMessageC implements RFSRequestMessage
{
	/** Trade date */
	protected Date tradeDate;

    private Map<String, String> SEFParameters;

	/**
	 * Getter for property 'tradeDate'.
	 */

	public Date getTradeDate() { return tradeDate; }

	/**
	 * Setter for property 'tradeDate'.
	 */

	public void setTradeDate(Date tradeDate)
	{
		this.tradeDate = tradeDate;
	}
    
	public String getToString() throws Exception
	{
		StringBuffer sb = new StringBuffer(super.getToString());
		// The date is written as epoch milliseconds, so a date at 1000 ms gives 1000|^, and an
		// unset date gives null|^.
		sb.append(tradeDate == null ? "null" : tradeDate.getTime()).append('|');
		sb.append('^');

		return sb.toString();
	}

	public String populateObject(String input) throws Exception
	{
		int index = 0;
		String tempStr = "";

		String returnStr = super.populateObject(input);

		String remaining = returnStr;
		//Populating RFSRequestMessageC portion
		index = remaining.indexOf('^');
		returnStr = remaining.substring(index + 1);
		remaining = remaining.substring(0, index);

		index = remaining.indexOf('|');
		tempStr = remaining.substring(0, index);
		if("null".equalsIgnoreCase(tempStr)) 
			setTradeDate(null); 
		else {
			final Date date = new Date();
			// Long.parseLong throws NumberFormatException on any other non-numeric text.
			date.setTime(Long.parseLong(tempStr));
			setTradeDate(date);
		}

		return returnStr;
	}

	public Map<String, String> getSEFParameters() {
		// When the field is null, as on a fresh instance, the map stored under SEFParameters in
		// getProperties() is taken and cached in the field.
		SEFParameters = SEFParameters == null ? (Map) getProperties().get("SEFParameters") : SEFParameters;
		return SEFParameters;
	}

	public void initSEFParameters() {
		setSEFParameters(new HashMap<String, String>());
	}

	public void setSEFParameters(Map<String, String> SEFParameters) {
		this.SEFParameters = SEFParameters;
		// Keeps the field and the properties entry pointing at the same map.
		getProperties().put("SEFParameters", SEFParameters);
	}

	public String toString()
	{
		final StringBuffer sb = new StringBuffer("RFSRequestMessageC").append('{');
		sb.append(super.toString()).append(',');
		sb.append("tradeDate").append("=").append(tradeDate).append(',');
		sb.append("SEFParameters").append("=").append('{').append(SEFParameters).append('}');
		sb.append('}');

		return sb.toString();
	}
}
