/*
 * Single process-wide monitor for order and RFQ state events. Each notifyEvent wraps the request
 * and event in an OrderMonitorMessageDispatcher bound to this monitor and hands it to the
 * inherited notificationExecutor, filling in at most one of description or event parameters.
 */
package com.galtaren.is.management.monitor;

import com.galtaren.finance.dealing.Request;

/**
 * <p/>
 * Description: For notifying RFQ/Order state changes for MM
 * </p>
 */
public class OrderRuntimeMonitor extends RuntimeMonitor implements
        OrderRuntimeMonitorMBean {
    /**
     * This field is set before the static block below runs, so start is called on an instance that
     * is already built when the class first loads.
     */
    private static OrderRuntimeMonitor _orderRuntimeMonitor = new OrderRuntimeMonitor();

    static {
        // Start the monitor.
        _orderRuntimeMonitor.start();
    }

    public static OrderRuntimeMonitor getInstance() {
        return _orderRuntimeMonitor;
    }

    private OrderRuntimeMonitor() {
    }

    public void notifyEvent(Request request, String event) {
        // Any exception from building or submitting the dispatcher is logged by its text only and
        // not rethrown.
        try {
            notificationExecutor.execute(new OrderMonitorMessageDispatcher(request,event,this));
        }
        catch(Exception ie) {
            log.error("OrderRuntimeMonitor.notifyEvent.ERROR.  : "+ie);
        }
    }

    public void notifyEvent(Request request, String event, Object eventParameters)
    {
      try {
            notificationExecutor.execute(new OrderMonitorMessageDispatcher(request,event,this,null,eventParameters));
        }
        catch(Exception ie) {
            log.error("OrderRuntimeMonitor.notifyEvent.ERROR.  : "+ie);
        }
    }

   public void notifyEvent(Request request, String event, String description)
   {
	   try {
           notificationExecutor.execute(new OrderMonitorMessageDispatcher(request,event,this,description,null));
       }
       catch(Exception ie) {
           log.error("OrderRuntimeMonitor.notifyEvent.ERROR.  : "+ie);
       }
   }

}
