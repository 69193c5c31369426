package com.galtaren.is.management.monitor;

import com.galtaren.is.AlertMBeanFactory;
import com.galtaren.is.ISAlertFactory;
import com.galtaren.system.configuration.IdcMBeanC;
import com.galtaren.system.runtime.StartupTask;

import java.util.Hashtable;

/**
 * Run at the program's start: switches the RFS statistics on, makes the alert configuration beans
 * (registered with JMX), and reports the IS heartbeat (host%heartbeat, the heartbeat being the
 * start time) of this server's ISRuntime, registered with JMX, through ISRuntimeMonitor.
 */
public class ISMonitorStartupTask implements StartupTask {

    public String startup(String name, Hashtable args) {
        RFSStatistics.setStatus(true);
        AlertMBeanFactory.getInstance().getAlertMBean();
        ISAlertFactory.getInstance().getAlertMBean();
        ISRuntime runtime = new ISRuntime();
        runtime.setProtocolHeartBeat(System.currentTimeMillis());
        IdcMBeanC.registerMBean(runtime, "ISRuntime", "IS");
        ISRuntimeMonitor.getInstance().notifyISStatusEvent(runtime);
        return "IS heartbeat " + MonitorMessageBuilderFactory.newISMonitorMessageBuilder().createISMonitorMessage(runtime)
                + " sent through ISRuntimeMonitor";
    }
}
