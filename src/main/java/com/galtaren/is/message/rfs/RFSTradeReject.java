package com.galtaren.is.message.rfs;

/** <code>RFSTradeReject</code> represents the response message for {@link RFSTradeRequest}.
 * 
 */
public interface RFSTradeReject extends RFSTradeResponse 
{
	/** Returns the reason reject reason of the message */
	public String getRejectReason();
	
	/** Sets the reject reason of the message */
	public void setRejectReason(String rejectReason);

}
