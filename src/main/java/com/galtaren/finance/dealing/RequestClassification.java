package com.galtaren.finance.dealing;

/**
 * The kind of a request or trade ("RFQ", "FXSwap", ...).
 */
public interface RequestClassification {

    String getShortName();
}
