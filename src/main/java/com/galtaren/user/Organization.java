package com.galtaren.user;

import java.io.Serializable;
import com.galtaren.finance.counterparty.LegalEntity;

/**
 * An organization (customer or provider), known by its short name.
 */
public interface Organization extends Serializable {

    String getShortName();

    Organization getNamespace();

    Organization getBrokerOrganization();

    LegalEntity getDefaultDealingEntity();

    boolean isSameAs(Organization organization);

    boolean isECN();

    boolean isExternalProvider();
}
