/*
 * Refers by DealingModelRef to the trade a trade came from, with a legal entity and user;
 * SingleLegTrade.getOriginatingTrade returns it.
 */
package com.galtaren.model.dealing.descriptor;

import com.galtaren.finance.counterparty.LegalEntity;
import com.galtaren.model.dealing.DealingModelRef;
import com.galtaren.user.User;

/**
 * The trade a trade came from.
 */
public interface OriginatingTradeDescriptor extends java.io.Serializable {

    LegalEntity getLegalEntity();
    DealingModelRef getTradeRef();
    User getUser();
}
