/*
 * Mutable bean behind NettingPortfolio. Each getter returns its field as stored and each setter
 * overwrites it, with no validation or copying. Fields start at Java's defaults, so they are null,
 * 0 or false until set. References passed to the setters are kept as given.
 */
package com.galtaren.netting.model;

import com.galtaren.user.Organization;
import com.galtaren.user.User;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;

/**
 * Plain implementation of NettingPortfolio.
 */
public class NettingPortfolioC implements NettingPortfolio {

    /**
     * Null until setCreatedTimestamp is called, because no constructor fills it in.
     */
    private Timestamp createdTimestamp;
    private int executionNettingPlan;
    private String externalRequestId;
    /**
     * Raw List kept by reference: the setter stores the caller's list itself, so later changes
     * made through either side are seen by both.
     */
    private List inputRequestPojos;
    private Organization organization;
    private String portfolioID;
    /**
     * Plain int with no range check, so any value is accepted; it reads 0 until set.
     */
    private int state;
    /**
     * Held by reference like inputRequestPojos, so the caller and this portfolio share one
     * collection.
     */
    private Collection<Organization> toOrganizations;
    private User user;
    /**
     * Backs isAllocation and reads false until setAllocation(true) is called.
     */
    private boolean allocation;

    public Timestamp getCreatedTimestamp() {
        return createdTimestamp;
    }

    public void setCreatedTimestamp(Timestamp createdTimestamp) {
        this.createdTimestamp = createdTimestamp;
    }

    public int getExecutionNettingPlan() {
        return executionNettingPlan;
    }

    public void setExecutionNettingPlan(int executionNettingPlan) {
        this.executionNettingPlan = executionNettingPlan;
    }

    public String getExternalRequestId() {
        return externalRequestId;
    }

    public void setExternalRequestId(String externalRequestId) {
        this.externalRequestId = externalRequestId;
    }

    public List getInputRequestPojos() {
        return inputRequestPojos;
    }

    public void setInputRequestPojos(List inputRequestPojos) {
        this.inputRequestPojos = inputRequestPojos;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public String getPortfolioID() {
        return portfolioID;
    }

    public void setPortfolioID(String portfolioID) {
        this.portfolioID = portfolioID;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Collection<Organization> getToOrganizations() {
        return toOrganizations;
    }

    public void setToOrganizations(Collection<Organization> toOrganizations) {
        this.toOrganizations = toOrganizations;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public boolean isAllocation() {
        return allocation;
    }

    public void setAllocation(boolean allocation) {
        this.allocation = allocation;
    }
}
