package com.galtaren.is.message.ecn;

import com.galtaren.is.message.ISMessage;

/**
 *	<P><STRONG>Description:</STRONG>Interface for order cancel request,as described by FIX 4.4 Protocol.</P>
 */
public interface OrderCancelRequest extends ISMessage{


	/**
	 * @return sender SubId as string.
	 */
	String getSenderSubId();
	/**
	 * @param senderSubId
	 */
	void setSenderSubId(String senderSubId);

	/**
	 * @return party Id as string.
	 */
	String getPartyId();

	/**
	 * @param partyId
	 */
	void setPartyId(String partyId);

	/**
	 * @return request id as string.
	 */
	String getRequestId();

	/**
	 * @param requestId
	 */
	void setRequestId(String requestId);

	/**
	 * @return order id as string.
	 */
	String getOrderId();

	/**
	 * @param orderId
	 */
	void setOrderId(String orderId);

	/**
	 * @return currency pair as string.
	 */
	String getCurrencyPair();

	/**
	 * @param currencyPair
	 */
	void setCurrencyPair(String currencyPair);

	/**
	 * @return buy/sell as char.
	 */
	char getBuySell();

	/**
	 * @param targetBuySell
	 */
	void setBuySell(char targetBuySell);

	/**
	 * populateObject reads the '|'-separated, '^'-terminated text that getToString writes, so both
	 * must keep the same field order.
	 */
	String populateObject(String message)throws Exception;
	
	String getToString()throws Exception;

}
