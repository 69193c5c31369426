/*
 * Points at a covered trade by DealingModelRef, with a legal entity, user and stream id; as a
 * Serializable type, any fields an implementation holds must themselves serialize.
 */
package com.galtaren.model.dealing.descriptor;

import com.galtaren.finance.counterparty.LegalEntity;
import com.galtaren.model.dealing.DealingModelRef;
import com.galtaren.user.User;

/**
 * The trade an order or trade covers.
 */
public interface CoveredTradeDescriptor extends java.io.Serializable {

    LegalEntity getLegalEntity();
    String getStreamId();
    DealingModelRef getTradeRef();
    User getUser();
}
