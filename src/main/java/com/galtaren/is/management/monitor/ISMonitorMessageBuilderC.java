/*
 * Builds the heartbeat string that ISMonitorMessageDispatcher sends as its STORE notification
 * payload.
 */
package com.galtaren.is.management.monitor;

/**
 * Builds the IS Monitor message. Message format :
 * <IS Server Name>%<Heartbeat>
 *
 */
public class ISMonitorMessageBuilderC
        implements ISMonitorMessageBuilder {

    public ISMonitorMessageBuilderC() {
    }

    public String createISMonitorMessage(ISRuntimeMBean ISRuntime) {
        StringBuffer heartBeatStr = new StringBuffer();
        String serverName =  ISRuntime.getHostName();
        String protocolHeartBeat = String.valueOf(ISRuntime.getProtocolHeartBeat());
        // Host "fx01" with heartbeat 42 gives "fx01%42"; a null host name is appended as the text
        // "null".
        heartBeatStr.append(serverName).append("%").append(protocolHeartBeat);
        return heartBeatStr.toString();
    }
}
