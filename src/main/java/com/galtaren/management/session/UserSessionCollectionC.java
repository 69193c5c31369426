/*
 * Bundles many session objects into one management object whose serialized text is the parent's
 * own output followed by each member's output, in iteration order; a null or empty collection
 * yields only the parent's part.
 */
package com.galtaren.management.session;

import com.galtaren.management.ManagementObject;
import com.galtaren.management.ManagementObjectC;
import java.util.Collection;

/**
 * The sessions of the users, sent to the monitoring server as one object.
 */
public class UserSessionCollectionC extends ManagementObjectC {

    private String organization;
    /**
     * Raw Collection; serialize casts every element to ManagementObject, so any other element type
     * throws ClassCastException and a null element throws NullPointerException.
     */
    private Collection objectCollection;

    public UserSessionCollectionC(String name) {
        super(name);
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setObjectCollection(Collection objectCollection) {
        this.objectCollection = objectCollection;
    }

    public String serialize() {
        StringBuilder sb = new StringBuilder(super.serialize());
        if (objectCollection != null) for (Object o : objectCollection) sb.append(((ManagementObject) o).serialize());
        return sb.toString();
    }
}
