package com.galtaren.message.dealing;

import java.util.Collection;

/**
 * The quote an acceptance refers to.
 */
public interface AcceptedQuoteReference {

    Collection getAcceptedDealingPriceReferences();
}
