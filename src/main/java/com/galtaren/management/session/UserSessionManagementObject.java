/*
 * Declares the session contract: getters for login date, organization and server, which the
 * factory fills at creation, and setters for the remaining client, hardware, latency, login and
 * logout details.
 */
package com.galtaren.management.session;

import com.galtaren.management.ManagementObject;
import java.util.Date;

/**
 * A user's session sent to the monitoring server.
 */
public interface UserSessionManagementObject extends ManagementObject {

    Date getLoginDate();
    String getOrgName();
    String getServer();
    void setBrandVersion(String v);
    void setBrokerOrganization(String v);
    void setClientVersion(String v);
    void setCpuNumber(String v);
    void setCpuSpeed(String v);
    void setCpuType(String v);
    void setHighLatency(String v);
    void setIPaddress(String v);
    void setLoggedIn(boolean v);
    /**
     * setLoggedIn takes a primitive boolean while this takes a boxed Integer, so only the channel
     * can be null.
     */
    void setLoginChannel(Integer v);
    void setLogoutDate(Date v);
    void setLogoutReason(String v);
    void setLowLatency(String v);
    void setMemory(String v);
    void setNetwork(String v);
    void setNumPolls(String v);
    void setProtocol(String v);
    void setResponsePeriod(String v);
    void setVirtualServerName(String v);
}
