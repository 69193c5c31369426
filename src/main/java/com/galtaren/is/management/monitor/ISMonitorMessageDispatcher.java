/*
 * Runs on the monitor's executor. It asks a builder for the heartbeat string of one runtime, wraps
 * it in a STORE notification carrying the string as both source and user data, and hands that to
 * the monitor. Each dispatcher gets its own builder from the factory.
 */
package com.galtaren.is.management.monitor;

import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.management.Notification;

public class ISMonitorMessageDispatcher
        implements Runnable {

    protected Log log = LogFactory.getLog(getClass());
    protected ISMonitorMessageBuilder messageBuilder = MonitorMessageBuilderFactory.newISMonitorMessageBuilder();
    String event = null;
    ISRuntimeMBean ISRuntime = null;
    RuntimeMonitor monitor = null;

    public ISMonitorMessageDispatcher(ISRuntimeMBean ISRuntime, String evt, RuntimeMonitor monitor) {
        this.event = evt;
        this.ISRuntime = ISRuntime;

        this.monitor = monitor;
    }

    public void run() {

        try {
            String heartBeatMsg = messageBuilder.createISMonitorMessage(this.ISRuntime);
            // A null string from the builder means nothing is sent.
            if (heartBeatMsg != null) {
                Notification notif = new Notification(ISRuntimeMonitor.STORE_EVENT,
                        heartBeatMsg,
                        System.currentTimeMillis());
                notif.setUserData(heartBeatMsg);
                monitor.sendNotification(notif);
                if (log.isDebugEnabled()) {
                    log.debug("ISMonitorMessageDispatcher.run.DEBUG : Sent notification for event : " + this.event + " deal : " + this.ISRuntime);
                }
            }
        } catch (Exception e) {
            log.warn("ISMonitorMessageDispatcher.run.WARN : Error while sending deal state change update. Entity : " + this.ISRuntime, e);
        }
    }
}
