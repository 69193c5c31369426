package com.galtaren.is.message.ecn;

import com.galtaren.is.message.ISMessage;

/**
 *	<P><STRONG>Description:</STRONG>interface of order cancel reject as described by
 *FIX 4.4 protocol</P>
 */
public interface OrderCancelReject extends ISMessage {


	String getExternalId();
	void setExternalId(String externalId);
	/**
	 * @return request id
	 */
	String getRequestId();
	/**
	 * @param requestId
	 */
	void setRequestId(String requestId);
	/**
	 * @return order id
	 */
	String getOrderId();
	/**
	 * @param orderId
	 */
	void setOrderId(String orderId);
	/**
	 * @return status as char.
	 */
	char getOrderStatus();
	/**
	 * @param orderStatus
	 */
	void setOrderStatus(char orderStatus);
	/**
	 * @return reject reason.
	 */
	String getRejectReason();

	/**
	 * @param rejectReason
	 */
	void setRejectReason(String rejectReason);

	/**
	 * @return code for reject reason
	 */
	int getRejectReasonCode();
	/**
	 * @param rejectReasonCode
	 */
	void setRejectReasonCode(int rejectReasonCode);

	/**
	 * OrderConstants defines 1 for a reply to a cancel request and 2 for a reply to a replace
	 * request.
	 */
	int getRejectResponseTo();

	void setRejectResponseTo(int rejectResponseTo);

	void setTargetSubId(String string);

	String getTargetSubId();

}
