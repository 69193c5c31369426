package com.galtaren.finance.currency;

import java.io.Serializable;

/**
 * A currency, known by its short name (ISO code).
 */
public interface Currency extends Serializable {

    String getShortName();

    String getName();

    boolean isSameAs(Currency currency);
}
