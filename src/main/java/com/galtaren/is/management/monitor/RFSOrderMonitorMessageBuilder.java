/*
 * Contract for building an OrderManagementObject for order monitoring from an RFS request, its
 * workflow facade, a request state or event, the trade and a failure reason.
 */
package com.galtaren.is.management.monitor;

import com.galtaren.finance.dealing.Request;
import com.galtaren.finance.trade.Trade;
import com.galtaren.is.common.facade.RFSWorkflowFacade;
import com.galtaren.management.order.OrderManagementObject;

public interface RFSOrderMonitorMessageBuilder {
	/**
	 * returns the order object
	 */
	OrderManagementObject createOrderMonitorMessage(Request request,
			RFSWorkflowFacade rFSWorkflowFacade, String reqState, Trade trade,String failureReason);

}
