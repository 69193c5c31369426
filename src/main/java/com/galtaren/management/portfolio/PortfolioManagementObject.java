/*
 * Adds fifteen setters and no getters to ManagementObject, covering a portfolio's flags, names,
 * trade count and submission time.
 */
package com.galtaren.management.portfolio;

import com.galtaren.management.ManagementObject;
import java.sql.Timestamp;

/**
 * A netting portfolio sent to the monitoring server.
 */
public interface PortfolioManagementObject extends ManagementObject {

    void setAllocation(boolean v);
    void setBrokerForCptyA(String v);
    void setChannel(String v);
    void setClassification(String v);
    void setCptyAOrg(String v);
    void setExternalRequestId(String v);
    void setNettingPlanName(String v);
    void setOrganization(String v);
    /**
     * The implementation changes only its own id field here and does not pass the new value to its
     * superclass.
     */
    void setPortfolioID(String v);
    void setProvider(String v);
    void setState(String v);
    void setStatus(String v);
    void setTimeSubmitted(Timestamp v);
    void setTradeCount(int v);
    void setUser(String v);
}
