/*
 * Holds the protocol heartbeat value and host name that the heartbeat message is built from. The
 * monitoring flag always reads false, and setMonitoringEnabled and sendNotification do nothing.
 */
package com.galtaren.is.management.monitor;

import com.galtaren.management.Notification;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class ISRuntime implements ISRuntimeMBean {

    protected long protocolHeartBeat;
    protected String hostname = null;

    public boolean isMonitoringEnabled() {

        return false;
    }

    public void setMonitoringEnabled(boolean flag) {

    }

    public ISRuntime() {
    }

    public void sendNotification(Notification notification) {

    }

    public long getProtocolHeartBeat() {
        return protocolHeartBeat;
    }

    public void setProtocolHeartBeat(long protocolHeartBeat) {
        this.protocolHeartBeat = protocolHeartBeat;
    }

    /**
     * Resolves the local machine's name again on every call and stores it. A value from
     * setHostName or an earlier lookup is returned only when the lookup throws
     * UnknownHostException, and is null if none exists.
     */
    public String getHostName() {
        try {
            InetAddress localMachine = InetAddress.getLocalHost();
            hostname = localMachine.getHostName();
        } catch (UnknownHostException uhe) {
        }
        return hostname;
    }

    public void setHostName(String serverName) {
        this.hostname = serverName;
    }

}
