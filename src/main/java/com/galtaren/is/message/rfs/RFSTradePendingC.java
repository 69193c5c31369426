/*
 * Marks a trade request as pending without adding fields; RFSTradeResponseC does the serializing
 * and parsing, and populateObject discards whatever text the parent returns.
 */
package com.galtaren.is.message.rfs;

/** Represents the response {@link RFSTradePendingC} for {@link RFSTradeRequest} */
public class RFSTradePendingC extends RFSTradeResponseC implements RFSTradePending
{

	public String toString()
	{
		final StringBuffer sb = new StringBuffer("RFSTradePendingC").append('{');
		sb.append(super.toString()).append(',');
		sb.append('}');

		return sb.toString();
	}
 
	public String getToString() throws Exception
    {
        return super.getToString();
    }

	public String populateObject(String input) throws Exception
	{

		super.populateObject(input);

		return "";
	}
}
