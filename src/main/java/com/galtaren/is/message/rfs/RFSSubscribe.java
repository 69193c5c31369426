package com.galtaren.is.message.rfs;

/**
 * <code>RFSSubscribe</code> is the message that RFS client sends to creates the 
 * stream. This represents the subscribe message.
 *
 */
public interface RFSSubscribe extends RFSRequestMessage
{
 	/**
 	 * 
 	 * @param requestExpiryTimeinSeconds
 	 */
 	public void setRequestExpiryTimeInSeconds(int requestExpiryTimeinSeconds);
 
 	/**
	 * 
	 * @return request expiry time (in seconds)
	 */
	public int getRequestExpiryTimeInSeconds();
	
	/**
	 * 
	 * @param requestExpiryTime
	 */
	public void setRequestExpiryTime(long requestExpiryTime);
	
	/**
	 * 
	 * @return request expiry time in milliseconds
	 */
	public long getRequestExpiryTime();
}
