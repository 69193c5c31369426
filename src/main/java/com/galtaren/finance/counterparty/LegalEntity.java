package com.galtaren.finance.counterparty;

import java.io.Serializable;
import com.galtaren.user.Organization;

/**
 * A legal entity of an organization, known by its short name.
 */
public interface LegalEntity extends Counterparty, Serializable {

    String getShortName();

    Organization getOrganization();

    Organization getNamespace();

    String getLEI();

    String getJurisdiction();

    boolean isPermissiveSEFMember();
}
