/*
 * A mutable bean for an organization: plain setters fill its short name, namespace, broker
 * organization, default dealing entity and the ECN and external-provider flags, and the getters
 * return them as set. Its short name serves as its text form and as the key isSameAs compares,
 * while equals and hashCode stay Object's identity versions.
 */
package com.galtaren.user;

import com.galtaren.finance.counterparty.LegalEntity;

public class OrganizationC implements Organization {

    /**
     * Null until setShortName is called; while null, isSameAs returns false for every argument and
     * toString returns null.
     */
    private String shortName;

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String toString() {
        return shortName;
    }

    /**
     * None of these is checked or defaulted: the references stay null and the flags false until
     * their setters run.
     */
    private Organization namespace;
    private Organization brokerOrganization;
    private LegalEntity defaultDealingEntity;
    private boolean ECN;
    private boolean externalProvider;

    public Organization getNamespace() {
        return namespace;
    }

    public void setNamespace(Organization namespace) {
        this.namespace = namespace;
    }

    public Organization getBrokerOrganization() {
        return brokerOrganization;
    }

    public void setBrokerOrganization(Organization brokerOrganization) {
        this.brokerOrganization = brokerOrganization;
    }

    public LegalEntity getDefaultDealingEntity() {
        return defaultDealingEntity;
    }

    public void setDefaultDealingEntity(LegalEntity defaultDealingEntity) {
        this.defaultDealingEntity = defaultDealingEntity;
    }

    /**
     * Compares short names only, case-sensitively: two separate instances both named "ORG1" match
     * even if every other field differs, and a null argument, a null own name or a null name on
     * the other side gives false.
     */
    public boolean isSameAs(Organization organization) {
        return organization != null && shortName != null && shortName.equals(organization.getShortName());
    }

    public boolean isECN() {
        return ECN;
    }

    public void setECN(boolean ECN) {
        this.ECN = ECN;
    }

    public boolean isExternalProvider() {
        return externalProvider;
    }

    public void setExternalProvider(boolean externalProvider) {
        this.externalProvider = externalProvider;
    }
}
