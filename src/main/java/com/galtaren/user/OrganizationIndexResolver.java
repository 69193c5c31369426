package com.galtaren.user;

/**
 * Maps organization short names to the indexes that rate messages carry, and back.
 */
public interface OrganizationIndexResolver {

    String getOrganizationShortname(int index);

    int getOrganizationIndex(String shortName);
}
