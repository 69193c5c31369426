/*
 * Refers by DealingModelRef to the order an order came from, with a legal entity and user;
 * SingleLegOrder.getOriginatingOrderRequest returns it.
 */
package com.galtaren.model.dealing.descriptor;

import com.galtaren.finance.counterparty.LegalEntity;
import com.galtaren.model.dealing.DealingModelRef;
import com.galtaren.user.User;

/**
 * The order an order came from.
 */
public interface OriginatingOrderRequestDescriptor extends java.io.Serializable {

    LegalEntity getLegalEntity();
    DealingModelRef getOrderRequestRef();
    User getUser();
}
