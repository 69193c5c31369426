package com.galtaren.model.dealing;

/**
 * The trigger of a stop order.
 */
public interface OrderTrigger {

    double getTriggerRate();
}
