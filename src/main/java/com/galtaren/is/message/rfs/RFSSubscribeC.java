/*
 * Adds two request expiry values to the subscribe request: one in seconds and one as a long. They
 * are written last in the serialized text as two '|'-terminated fields with no closing '^'. Each
 * is set and stored on its own; neither setter derives the other.
 */
package com.galtaren.is.message.rfs;

/**
 * Implementation for {@link RFSSubscribe}.
 * 
 */
public class RFSSubscribeC extends RFSRequestMessageC implements RFSSubscribe
{
	/** Request Expiry Time in seconds */
	protected int requestExpiryTimeinSeconds;
	protected long requestExpiryTime;
	
	public long getRequestExpiryTime()
	{
		return requestExpiryTime;
	}
	
	public int getRequestExpiryTimeInSeconds()
	{
		return requestExpiryTimeinSeconds;
	}
	
	public void setRequestExpiryTime(long reqExpTime)
	{
		this.requestExpiryTime = reqExpTime;
	}
	
	public void setRequestExpiryTimeInSeconds(int requestExpiryTimeinSeconds)
	{
		this.requestExpiryTimeinSeconds = requestExpiryTimeinSeconds;
	}
	
	public String getToString() throws Exception
	{
		StringBuffer sb = new StringBuffer(super.getToString());
		// For 30 seconds and 30000, this appends 30|30000|.
		sb.append(requestExpiryTimeinSeconds).append('|');
		sb.append(requestExpiryTime).append('|');
		return sb.toString();
	}

	public String populateObject(String input) throws Exception
	{

		String returnStr = super.populateObject(input);
		String tempStr = "";
		String remaining = returnStr;
		int  index = 0;
	
		//Populating RFSSubscribeC portion
	
		index = remaining.indexOf('|');
		tempStr = remaining.substring(0, index);
		// Integer.parseInt and Long.parseLong throw NumberFormatException on non-numeric text.
		setRequestExpiryTimeInSeconds(Integer.parseInt(tempStr));

		remaining = remaining.substring(index + 1);
		index = remaining.indexOf('|');
		tempStr = remaining.substring(0, index);	
		setRequestExpiryTime(Long.parseLong(tempStr));
	
		// This is the last section, so no text is passed on and an empty string is returned.
		return "";
	}
	
	public String toString()
	{
		final StringBuffer sb = new StringBuffer("RFSSubscribeC").append('{');
		sb.append(super.toString()).append(',');
		sb.append("requestExpiryTimeinSeconds").append("=").append(requestExpiryTimeinSeconds).append(',');
		sb.append("requestExpiryTime").append("=").append(requestExpiryTime).append(',');
		sb.append('}');

		return sb.toString();
	}
}
