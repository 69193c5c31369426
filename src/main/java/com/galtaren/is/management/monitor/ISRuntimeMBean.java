package com.galtaren.is.management.monitor;

/**
 * ISRuntime MBean intrerface
 * This class is needed, not to introduce an additional JMX wrapper
 * class to access the mbean; the interface contains methods
 * which are necessary for jmx access
 */

public interface ISRuntimeMBean {

    /**
     * Host name and heartbeat are the two values the IS monitor message is built from.
     */
    public long getProtocolHeartBeat();

    public void setProtocolHeartBeat(long protocolHeartBeat);

    public String getHostName();

    public void setHostName(String serverName);
}
