/*
 * A mutable bean for a user: its short name, full name and organization are set by setters, and
 * two concurrent maps hold loose properties and custom field values keyed by string. Setting a
 * null value removes the key, so a later get returns null for both "never set" and "cleared".
 */
package com.galtaren.user;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserC implements User {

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

    private String fullName;
    private Organization organization;
    /**
     * ConcurrentHashMap rejects null keys and values, so keys passed to the getters and setters
     * must be non-null, and null values are turned into removals below.
     */
    private final Map<String, Object> properties = new ConcurrentHashMap<String, Object>();
    private final Map<String, Object> customFields = new ConcurrentHashMap<String, Object>();

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /**
     * user@organization
     */
    public String getFullyQualifiedName() {
        // With short name "u1" and organization "ORG1" this gives "u1@ORG1"; with no organization
        // it is just the short name.
        return organization == null ? shortName : shortName + '@' + organization.getShortName();
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }

    public void setProperty(String key, Object value) {
        // A put of null would throw in ConcurrentHashMap, so null means "remove this property".
        if (value == null) {
            properties.remove(key);
        } else {
            properties.put(key, value);
        }
    }

    public Object getCustomFieldValue(String key) {
        return customFields.get(key);
    }

    /**
     * The same null-means-remove rule as setProperty; this setter is on the class only, not on the
     * User interface.
     */
    public void setCustomFieldValue(String key, Object value) {
        if (value == null) {
            customFields.remove(key);
        } else {
            customFields.put(key, value);
        }
    }
}
