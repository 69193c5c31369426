package com.galtaren.is.management.monitor;

import com.galtaren.finance.dealing.Request;

/**
 * <p/>
 * <p/>
 * Description: For notifying RFQ/Order state changes for MM
 * </p>
 */
public interface OrderRuntimeMonitorMBean extends RuntimeMonitorMBean {
    /**
     * Queues an order or RFQ state-change notification for this event.
     */
    void notifyEvent(Request request, String evt);

    void notifyEvent(Request request, String evt, String description);
}
