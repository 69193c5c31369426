/*
 * Time-in-force values of SingleLegOrder.getTimeInForce; these are separate from the FOK and IOC
 * in EMSExecutionRule.PriceTakingTIF.
 */
package com.galtaren.model.dealing;

public enum TimeInForce {
    GTC, GTD, GFS, FOK, DAY, IOC
}
