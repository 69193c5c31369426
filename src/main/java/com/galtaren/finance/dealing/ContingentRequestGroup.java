package com.galtaren.finance.dealing;

import java.util.Collection;

/**
 * The OCO group of a request.
 */
public interface ContingentRequestGroup {

    String getContingentType();
    Collection getOCORequests();
}
