/*
 * Holds a provider's monitoring values as plain fields behind the setters of its interface, plus
 * matching getters and a streams map that the interface does not declare. The name given to the
 * constructor goes to ManagementObjectC unchanged, and every other field starts as null, or 0.0
 * for the update rate, until a setter runs. No setter checks or copies its argument, so each
 * getter returns exactly the object last stored.
 */
package com.galtaren.management.provider;

import com.galtaren.management.ManagementObjectC;
import java.util.Date;
import java.util.Map;

/**
 * Plain implementation of ProviderManagementObject.
 */
public class ProviderManagementObjectC extends ManagementObjectC implements ProviderManagementObject {

    /**
     * Raw Map, so the compiler checks neither key nor value types; the reference is stored as
     * given, so changes the caller makes to the map afterwards show through getStreams.
     */
    private Map streams;
    private String bestQuoteStrategy;
    private String connectionStatus;
    /**
     * Date objects are mutable and kept by reference: altering a Date after passing it in changes
     * what this object reports.
     */
    private Date marketDataLastUpdateDate;
    private Date marketDataUpdateDate;
    /**
     * Primitive, so an unset rate reads 0.0 rather than null; for example a fresh object returns
     * 0.0 from getMarketDataUpdateRate before its setter is ever called.
     */
    private double marketDataUpdateRate;
    private String providerHostname;
    private String providerType;
    private Date providerUpSinceDate;
    private String rateStatus;
    private String responsePeriod;
    private String virtualServerName;

    public ProviderManagementObjectC(String name) {
        super(name);
    }

    public Map getStreams() {
        return streams;
    }

    public void setStreams(Map streams) {
        this.streams = streams;
    }

    public String getBestQuoteStrategy() {
        return bestQuoteStrategy;
    }

    public void setBestQuoteStrategy(String bestQuoteStrategy) {
        this.bestQuoteStrategy = bestQuoteStrategy;
    }

    public String getConnectionStatus() {
        return connectionStatus;
    }

    public void setConnectionStatus(String connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public Date getMarketDataLastUpdateDate() {
        return marketDataLastUpdateDate;
    }

    public void setMarketDataLastUpdateDate(Date marketDataLastUpdateDate) {
        this.marketDataLastUpdateDate = marketDataLastUpdateDate;
    }

    public Date getMarketDataUpdateDate() {
        return marketDataUpdateDate;
    }

    public void setMarketDataUpdateDate(Date marketDataUpdateDate) {
        this.marketDataUpdateDate = marketDataUpdateDate;
    }

    public double getMarketDataUpdateRate() {
        return marketDataUpdateRate;
    }

    public void setMarketDataUpdateRate(double marketDataUpdateRate) {
        this.marketDataUpdateRate = marketDataUpdateRate;
    }

    public String getProviderHostname() {
        return providerHostname;
    }

    public void setProviderHostname(String providerHostname) {
        this.providerHostname = providerHostname;
    }

    public String getProviderType() {
        return providerType;
    }

    public void setProviderType(String providerType) {
        this.providerType = providerType;
    }

    public Date getProviderUpSinceDate() {
        return providerUpSinceDate;
    }

    public void setProviderUpSinceDate(Date providerUpSinceDate) {
        this.providerUpSinceDate = providerUpSinceDate;
    }

    public String getRateStatus() {
        return rateStatus;
    }

    public void setRateStatus(String rateStatus) {
        this.rateStatus = rateStatus;
    }

    public String getResponsePeriod() {
        return responsePeriod;
    }

    public void setResponsePeriod(String responsePeriod) {
        this.responsePeriod = responsePeriod;
    }

    public String getVirtualServerName() {
        return virtualServerName;
    }

    public void setVirtualServerName(String virtualServerName) {
        this.virtualServerName = virtualServerName;
    }
}
