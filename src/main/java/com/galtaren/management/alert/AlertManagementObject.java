/*
 * Adds nine setters and no getters to ManagementObject, covering an alert's descriptive strings
 * and its Timestamp; reading the values is left to implementations.
 */
package com.galtaren.management.alert;

import com.galtaren.management.ManagementObject;
import java.sql.Timestamp;

/**
 * An alert sent to the monitoring server.
 */
public interface AlertManagementObject extends ManagementObject {

    void setApplication(String v);
    void setChannel(String v);
    void setClientVersion(String v);
    void setCurrencyPair(String v);
    void setProvider(String v);
    void setReason(String v);
    void setTime(Timestamp v);
    void setUser(String v);
    void setUserOrganization(String v);
}
