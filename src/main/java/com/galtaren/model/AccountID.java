package com.galtaren.model;

/**
 * An account id of a party ("ClientTagID", ...).
 */
public interface AccountID {

    String getAccountId();
    String getAccountIdValue();
}
