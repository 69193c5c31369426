/*
 * Contract of a quote entity, tied to the request it answers. QuoteC implements it with plain
 * fields, a search of prices by name and a cache of facades by name.
 */
package com.galtaren.finance.dealing;

import com.galtaren.finance.counterparty.LegalEntity;
import com.galtaren.finance.currency.CurrencyPair;
import com.galtaren.persistence.Entity;
import com.galtaren.scheduler.Expiration;
import com.galtaren.user.Organization;
import com.galtaren.workflow.WorkflowStateMap;
import java.util.Collection;
import java.util.Date;

/**
 * A provider's quote for a request.
 */
public interface Quote extends Entity {

    Request getRequest();
    Expiration getExpiration();
    Date getCreatedDate();
    RequestClassification getQuoteClassification();
    Organization getOrganization();
    void setOrganization(Organization org);
    int getPriceType();
    LegalEntity getLegalEntity();
    QuoteAttributes getQuoteAttributes();
    Collection getQuotePrices();
    void setQuotePrices(Collection prices);
    /**
     * QuoteC returns the first price with this name, or null.
     */
    DealingPrice getQuotePrice(String name);
    WorkflowStateMap getWorkflowStateMap();
    void setWorkflowStateMap(WorkflowStateMap map);
    /**
     * QuoteC creates the facade on first use through FacadeFactory under the kind "Quote", then
     * reuses it.
     */
    Object getFacade(String name);
    void setSequenceId(int id);
    void setCurrencyPair(CurrencyPair pair);
    void setPoolKey(String key);
}
