package com.galtaren.finance.counterparty;

import com.galtaren.user.Organization;

/**
 * A trading party: a counterparty acting for a legal entity.
 */
public interface TradingParty extends Counterparty {

    LegalEntity getLegalEntity();
    Organization getLegalEntityOrganization();
}
