package com.galtaren.is.management.monitor;

import com.galtaren.finance.dealing.Request;
import com.galtaren.management.order.OrderManagementObject;

/**
 *Monitoring message builder.
 */
public interface OrderMonitorMessageBuilder {
    /**
     *Create order monitor message
     * @param request
     * @param tag
     * @param stage
     * @param errorMsg
     */
    public OrderManagementObject createOrderMonitorMessage(Request request, String tag, String stage, Object errorMsg);
}
