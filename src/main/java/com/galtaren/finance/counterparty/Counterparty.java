package com.galtaren.finance.counterparty;

import com.galtaren.user.Organization;

/**
 * A party to a trade.
 */
public interface Counterparty {

    String getShortName();
    Organization getOrganization();
}
