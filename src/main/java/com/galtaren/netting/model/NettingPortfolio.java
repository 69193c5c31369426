/*
 * Read-only accessors for a netting portfolio: identifiers, creation time, owning user and
 * organization, target organizations, input requests, integer state and plan codes, and an
 * allocation flag.
 */
package com.galtaren.netting.model;

import com.galtaren.user.Organization;
import com.galtaren.user.User;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;

/**
 * A portfolio of requests netted and executed together.
 */
public interface NettingPortfolio {

    Timestamp getCreatedTimestamp();
    int getExecutionNettingPlan();
    String getExternalRequestId();
    List getInputRequestPojos();
    Organization getOrganization();
    String getPortfolioID();
    int getState();
    Collection<Organization> getToOrganizations();
    User getUser();
    boolean isAllocation();
}
