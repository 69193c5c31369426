/*
 * Mutable TradingParty bean holding its own short name and organization plus the legal entity it
 * acts for. CounterpartyUtilC.getLegalEntity reads that link, so leaving it null makes that lookup
 * return null.
 */
package com.galtaren.finance.counterparty;

import com.galtaren.user.Organization;
import java.io.Serializable;

/**
 * Plain implementation of TradingParty.
 */
public class TradingPartyC implements TradingParty, Serializable {

    private String shortName;
    private Organization organization;
    private LegalEntity legalEntity;
    /**
     * Stored separately: setLegalEntity does not update it, so it can disagree with the legal
     * entity's own organization.
     */
    private Organization legalEntityOrganization;

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public LegalEntity getLegalEntity() {
        return legalEntity;
    }

    public void setLegalEntity(LegalEntity legalEntity) {
        this.legalEntity = legalEntity;
    }

    public Organization getLegalEntityOrganization() {
        return legalEntityOrganization;
    }

    public void setLegalEntityOrganization(Organization legalEntityOrganization) {
        this.legalEntityOrganization = legalEntityOrganization;
    }
}
