/*
 * Mutable in-memory quote: properties set through setters, a generated GUID, a linear search of
 * prices by name and a per-quote facade cache. getFacade is the only path that builds facades.
 * FacadeFactory binds each facade back to this quote, and the cache keeps at most one per name.
 */
package com.galtaren.finance.dealing;

import com.galtaren.facade.FacadeFactory;
import com.galtaren.finance.counterparty.LegalEntity;
import com.galtaren.finance.currency.CurrencyPair;
import com.galtaren.scheduler.Expiration;
import com.galtaren.user.Organization;
import com.galtaren.workflow.WorkflowStateMap;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Plain implementation of Quote.
 */
public class QuoteC implements Quote {

    /**
     * A "Q" followed by a random UUID string, 37 characters in all. setGUID may replace it with
     * any value, with or without the prefix.
     */
    private String GUID = "Q" + UUID.randomUUID().toString();
    /**
     * A ConcurrentHashMap, so concurrent getFacade calls for one name build at most one facade
     * when the factory returns one. It cannot hold null, which shapes getFacade's handling of
     * unknown names.
     */
    private final Map<String, Object> facades = new ConcurrentHashMap<String, Object>();
    private Request request;
    private Expiration expiration;
    private Date createdDate;
    private RequestClassification quoteClassification;
    private Organization organization;
    private int priceType;
    private LegalEntity legalEntity;
    private QuoteAttributes quoteAttributes;
    /**
     * Raw collection, null until set; getQuotePrice checks for null before scanning.
     */
    private Collection quotePrices;
    private WorkflowStateMap workflowStateMap;
    private int sequenceId;
    private CurrencyPair currencyPair;
    private String poolKey;

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public Expiration getExpiration() {
        return expiration;
    }

    public void setExpiration(Expiration expiration) {
        this.expiration = expiration;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public RequestClassification getQuoteClassification() {
        return quoteClassification;
    }

    public void setQuoteClassification(RequestClassification quoteClassification) {
        this.quoteClassification = quoteClassification;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public LegalEntity getLegalEntity() {
        return legalEntity;
    }

    public void setLegalEntity(LegalEntity legalEntity) {
        this.legalEntity = legalEntity;
    }

    public QuoteAttributes getQuoteAttributes() {
        return quoteAttributes;
    }

    public void setQuoteAttributes(QuoteAttributes quoteAttributes) {
        this.quoteAttributes = quoteAttributes;
    }

    public Collection getQuotePrices() {
        return quotePrices;
    }

    public void setQuotePrices(Collection quotePrices) {
        this.quotePrices = quotePrices;
    }

    public WorkflowStateMap getWorkflowStateMap() {
        return workflowStateMap;
    }

    public void setWorkflowStateMap(WorkflowStateMap workflowStateMap) {
        this.workflowStateMap = workflowStateMap;
    }

    public int getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(int sequenceId) {
        this.sequenceId = sequenceId;
    }

    public CurrencyPair getCurrencyPair() {
        return currencyPair;
    }

    public void setCurrencyPair(CurrencyPair currencyPair) {
        this.currencyPair = currencyPair;
    }

    public String getPoolKey() {
        return poolKey;
    }

    public void setPoolKey(String poolKey) {
        this.poolKey = poolKey;
    }

    /**
     * On the first call for a name, asks FacadeFactory.newFacade("Quote", name, this);
     * "EventTimeFacade" and "QuoteStateFacade" are the quote names in its table. An unknown name
     * yields null, which computeIfAbsent does not store, so each later call asks the factory
     * again. A null name throws NullPointerException, and a class the factory cannot instantiate
     * surfaces as IllegalStateException.
     */
    public Object getFacade(String name) {
        return facades.computeIfAbsent(name, new Function<String, Object>() {
            public Object apply(String n) {
                return FacadeFactory.newFacade("Quote", n, QuoteC.this);
            }
        });
    }

    /**
     * Linear scan for the first price whose name equals the argument; returns null when prices are
     * unset or none match. Each element is cast to DealingPrice. With a non-empty collection, a
     * null name throws NullPointerException.
     */
    public DealingPrice getQuotePrice(String name) {
        if (quotePrices != null) for (Object p : quotePrices) if (name.equals(((DealingPrice) p).getName())) return (DealingPrice) p;
        return null;
    }

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String guid) {
        this.GUID = guid;
    }
}
