package com.galtaren.is.management.monitor;

/**
 * Builds the heartbeat text sent for one IS runtime.
 */
public interface ISMonitorMessageBuilder {

    /**
     * String Message contains the hearbeat message
     * @param ISRuntime runtime providing the host name and heartbeat
     * @return String containing the Heartbeat message.
     */
    public String createISMonitorMessage(ISRuntimeMBean ISRuntime);

}
