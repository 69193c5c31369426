/*
 * Mutable LegalEntity bean: each property is stored by its setter and returned unchanged, with no
 * validation.
 */
package com.galtaren.finance.counterparty;

import com.galtaren.user.Organization;

public class LegalEntityC implements LegalEntity {

    private String shortName;

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    /**
     * Prints the short name, so a legal entity shown in logs or string concatenation reads as that
     * name; with no short name set it returns null.
     */
    public String toString() {
        return shortName;
    }

    private Organization organization;
    /**
     * Kept apart from organization; the two are set separately and may differ.
     */
    private Organization namespace;
    private String LEI;
    private String jurisdiction;
    /**
     * Primitive, so it reads false until setPermissiveSEFMember(true) is called.
     */
    private boolean permissiveSEFMember;

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public Organization getNamespace() {
        return namespace;
    }

    public void setNamespace(Organization namespace) {
        this.namespace = namespace;
    }

    public String getLEI() {
        return LEI;
    }

    public void setLEI(String LEI) {
        this.LEI = LEI;
    }

    public String getJurisdiction() {
        return jurisdiction;
    }

    public void setJurisdiction(String jurisdiction) {
        this.jurisdiction = jurisdiction;
    }

    public boolean isPermissiveSEFMember() {
        return permissiveSEFMember;
    }

    public void setPermissiveSEFMember(boolean permissiveSEFMember) {
        this.permissiveSEFMember = permissiveSEFMember;
    }
}
