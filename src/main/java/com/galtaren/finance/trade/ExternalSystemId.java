package com.galtaren.finance.trade;

/**
 * A trade's id in another system.
 */
public interface ExternalSystemId {

    String getSystemId();
}
