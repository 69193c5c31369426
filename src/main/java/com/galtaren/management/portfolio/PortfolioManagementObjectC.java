/*
 * Stores one portfolio's fields as plain bean properties. The constructor gives the portfolio id
 * to ManagementObjectC and also stores it in portfolioID. Every later setter overwrites just its
 * own field, with no validation and no values derived from others.
 */
package com.galtaren.management.portfolio;

import com.galtaren.management.ManagementObjectC;
import java.sql.Timestamp;

/**
 * Plain implementation of PortfolioManagementObject.
 */
public class PortfolioManagementObjectC extends ManagementObjectC implements PortfolioManagementObject {

    /**
     * allocation starts false, tradeCount starts at 0, and every String and the Timestamp start
     * null until set.
     */
    private boolean allocation;
    private String brokerForCptyA;
    private String channel;
    private String classification;
    private String cptyAOrg;
    private String externalRequestId;
    private String nettingPlanName;
    private String organization;
    private String portfolioID;
    private String provider;
    private String state;
    private String status;
    /**
     * A mutable Timestamp kept by reference, so changes to the caller's instance show through
     * getTimeSubmitted.
     */
    private Timestamp timeSubmitted;
    /**
     * A plain int that this class never derives from any trade list. It holds whatever the caller
     * last set, zero or negative values included.
     */
    private int tradeCount;
    private String user;

    /**
     * A null portfolioId is stored as given, and getPortfolioID returns the constructor argument
     * until setPortfolioID replaces it.
     */
    public PortfolioManagementObjectC(String portfolioId) {
        super(portfolioId); this.portfolioID = portfolioId;
    }

    public boolean isAllocation() {
        return allocation;
    }

    public void setAllocation(boolean allocation) {
        this.allocation = allocation;
    }

    public String getBrokerForCptyA() {
        return brokerForCptyA;
    }

    public void setBrokerForCptyA(String brokerForCptyA) {
        this.brokerForCptyA = brokerForCptyA;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public String getCptyAOrg() {
        return cptyAOrg;
    }

    public void setCptyAOrg(String cptyAOrg) {
        this.cptyAOrg = cptyAOrg;
    }

    public String getExternalRequestId() {
        return externalRequestId;
    }

    public void setExternalRequestId(String externalRequestId) {
        this.externalRequestId = externalRequestId;
    }

    public String getNettingPlanName() {
        return nettingPlanName;
    }

    public void setNettingPlanName(String nettingPlanName) {
        this.nettingPlanName = nettingPlanName;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getPortfolioID() {
        return portfolioID;
    }

    /**
     * Changes only this field. The id already passed to the superclass constructor is not updated,
     * so the two can differ.
     */
    public void setPortfolioID(String portfolioID) {
        this.portfolioID = portfolioID;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getState() {
        return state;
    }

    /**
     * state and status are independent strings, so setting one leaves the other as it was.
     */
    public void setState(String state) {
        this.state = state;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Timestamp getTimeSubmitted() {
        return timeSubmitted;
    }

    public void setTimeSubmitted(Timestamp timeSubmitted) {
        this.timeSubmitted = timeSubmitted;
    }

    public int getTradeCount() {
        return tradeCount;
    }

    public void setTradeCount(int tradeCount) {
        this.tradeCount = tradeCount;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
