/*
 * Read-only view of a logon's session parameters; LogonC adds the setters used by the factory.
 */
package com.galtaren.imtp.message;

public interface Logon extends IMTPMessage, PoolableMessage {
    public int getHeartbeatTimeInterval();
    public long getWaitInterval();
    public String getInitiatorId();
    public String getAcceptorId();
    public String getVersion();
}
