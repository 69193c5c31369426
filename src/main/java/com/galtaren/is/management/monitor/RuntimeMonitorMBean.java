/*
 * JMX interface adding the monitoring switch and a one-argument notification send to the standard
 * monitor operations.
 */
package com.galtaren.is.management.monitor;

import com.galtaren.management.Notification;

import javax.management.monitor.MonitorMBean;

public interface RuntimeMonitorMBean extends MonitorMBean {

    public boolean isMonitoringEnabled();

    public void setMonitoringEnabled(boolean flag);

    void sendNotification(Notification notification);
}
