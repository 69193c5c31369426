/*
 * A single started monitor that queues one heartbeat dispatcher per status event onto its
 * notification executor.
 */
package com.galtaren.is.management.monitor;

public class ISRuntimeMonitor
        extends RuntimeMonitor {

    /**
     * The field initializer runs before the static block below, so the instance exists when start
     * is called.
     */
    private static ISRuntimeMonitor _ISRuntimeMonitor = new ISRuntimeMonitor();
    public static final String STORE_EVENT = "STORE";

    static

    {
        _ISRuntimeMonitor.start();
    }

    public static ISRuntimeMonitor getInstance() {
        return (_ISRuntimeMonitor);
    }

    private ISRuntimeMonitor() {
    }

    public void notifyISStatusEvent(ISRuntimeMBean ISRuntime) {
        try {
            notificationExecutor.execute(new ISMonitorMessageDispatcher(ISRuntime, STORE_EVENT, this));
        } catch (Exception ie) { // any exception in adding to queue is catched here
            log.error("ISRuntimeMonitor.notifyEvent.ERROR.  : " + ie);
        }
    }
}
