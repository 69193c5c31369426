package com.galtaren.is.message.ecn;

/**
 *	<P><STRONG>Description:</STRONG>Interface for order cancel replace request,an update for and order, described
 * by FIX 4.4 protocol.</P>
 */
public interface OrderCancelReplaceRequest extends OrderSubmitRequest{
	/**
	 * @return Original order id.
	 */
	String getOrigOrderId();
	/**
	 * @param origOrderId
	 */
	void setOrigOrderId(String origOrderId);

	/**
	 * Reads fields from the text form that getToString produces.
	 */
	String populateObject(String message)throws Exception;
	
	String getToString()throws Exception;

}
