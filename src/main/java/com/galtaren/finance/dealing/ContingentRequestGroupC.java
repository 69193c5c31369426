/*
 * Mutable OCO group holding a contingent type string and a raw collection of requests.
 */
package com.galtaren.finance.dealing;

import java.io.Serializable;
import java.util.Collection;

/**
 * Plain implementation of ContingentRequestGroup.
 */
public class ContingentRequestGroupC implements ContingentRequestGroup, Serializable {

    private String contingentType;
    private Collection OCORequests;

    public String getContingentType() {
        return contingentType;
    }

    public void setContingentType(String contingentType) {
        this.contingentType = contingentType;
    }

    public Collection getOCORequests() {
        return OCORequests;
    }

    /**
     * Stores the caller's collection itself, and the getter hands back that same object, so edits
     * made through either side are shared.
     */
    public void setOCORequests(Collection OCORequests) {
        this.OCORequests = OCORequests;
    }
}
