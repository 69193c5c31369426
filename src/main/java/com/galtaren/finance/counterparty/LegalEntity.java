package com.galtaren.finance.counterparty;

import java.io.Serializable;

/**
 * A legal entity of an organization, known by its short name.
 */
public interface LegalEntity extends Serializable {

    String getShortName();
}
