package com.galtaren.model.dealing.descriptor;

import com.galtaren.model.dealing.DealingModelRef;

/**
 * The order an order covers.
 */
public interface CoveredOrderRequestDescriptor extends java.io.Serializable {

    DealingModelRef getOrderRequestRef();
}
