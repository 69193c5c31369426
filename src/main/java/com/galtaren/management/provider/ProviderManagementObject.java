/*
 * Adds only setters to ManagementObject, so code holding this type can fill in a provider's
 * connection, host, timing and market-data values, while the matching getters live on the concrete
 * implementation.
 */
package com.galtaren.management.provider;

import com.galtaren.management.ManagementObject;
import java.util.Date;

/**
 * A provider's connection and rates sent to the monitoring server.
 */
public interface ProviderManagementObject extends ManagementObject {

    void setBestQuoteStrategy(String v);
    void setConnectionStatus(String v);
    void setMarketDataLastUpdateDate(Date v);
    void setMarketDataUpdateDate(Date v);
    void setMarketDataUpdateRate(double v);
    void setProviderHostname(String v);
    void setProviderType(String v);
    void setProviderUpSinceDate(Date v);
    void setRateStatus(String v);
    void setResponsePeriod(String v);
    void setVirtualServerName(String v);
}
