/*
 * Mutable in-memory request: a large set of independent properties held in fields and read and
 * written through plain accessors. At construction it gets a generated GUID and a workflow state
 * map from WorkflowFactory, starts its price and target-organization lists empty, and creates
 * three ConcurrentHashMaps: free-form properties, external USIs by key and facades by name.
 * getFacade builds each facade lazily through FacadeFactory under the kind "Request" and binds it
 * back to this request. Apart from getFacade, getRequestPrice and the map methods, every method
 * just stores or returns a field.
 */
package com.galtaren.finance.dealing;

import com.galtaren.SEF.USIInfo;
import com.galtaren.facade.FacadeFactory;
import com.galtaren.finance.counterparty.Counterparty;
import com.galtaren.finance.currency.CurrencyPair;
import com.galtaren.finance.trade.Trade;
import com.galtaren.persistence.ExternalSystem;
import com.galtaren.scheduler.Expiration;
import com.galtaren.user.Organization;
import com.galtaren.user.User;
import com.galtaren.workflow.WorkflowFactory;
import com.galtaren.workflow.WorkflowStateMap;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Plain implementation of Request.
 */
public class RequestC implements Request {

    /**
     * An "R" followed by a random UUID string, 37 characters in all; setGUID can replace it with
     * any string.
     */
    private String GUID = "R" + UUID.randomUUID().toString();
    /**
     * Obtained by a WorkflowFactory call as each request is constructed; setWorkflowStateMap can
     * swap in another value, including null.
     */
    private WorkflowStateMap workflowStateMap = WorkflowFactory.newRequestWorkflowStateMapDependent();
    /**
     * Starts as an empty ArrayList, so getRequestPrice can scan it before any prices are set.
     */
    private Collection<DealingPrice> requestPrices = new ArrayList<DealingPrice>();
    /**
     * Also starts empty, and its getter returns this list itself, so callers who add to it change
     * the request.
     */
    private Collection<Organization> toOrganizations = new ArrayList<Organization>();
    /**
     * A ConcurrentHashMap holds no null keys or values, which is why setProperty turns a null
     * value into a removal.
     */
    private final Map<String, Object> properties = new ConcurrentHashMap<String, Object>();
    /**
     * Holds USIInfo by key; updateExternalUSIs is the only method here that adds entries, and no
     * method of this class removes them.
     */
    private final Map<String, USIInfo> externalUSIs = new ConcurrentHashMap<String, USIInfo>();
    /**
     * Facade cache for getFacade, one entry per known name; unknown names are never stored.
     */
    private final Map<String, Object> facades = new ConcurrentHashMap<String, Object>();
    /**
     * Set apart from acceptedDate; setting one leaves the other unchanged.
     */
    private Quote acceptedQuote;
    private Date acceptedDate;
    private int actionOnOrderExpitation;
    private Organization adaptorOrganization;
    private int cancellationCode;
    private ExternalSystem channel;
    /**
     * Held apart from the trade's counterparties; setting it does not change the trade.
     */
    private Counterparty counterparty;
    private String corelationId;
    private String coveredOrderId;
    private Date createdDate;
    private CurrencyPair currencyPair;
    private String customerStreamId;
    private String derivedPreferredProviders;
    private Date executionDateTime;
    /**
     * Stored as one int; this class never reads or changes parts of it.
     */
    private int executionFlags;
    private Expiration expiration;
    /**
     * Expiry is held several ways: as expiration, as this period and as the expiryTime and
     * expirationTime timestamps. Each is set on its own, and none is derived from another.
     */
    private long expiryPeriod;
    private Timestamp expiryTime;
    private Timestamp expirationTime;
    private Timestamp cancellationTime;
    /**
     * The three external spreads are boxed Doubles: null until set, distinct from a spread of 0.0,
     * and unboxing null throws NullPointerException.
     */
    private Double externalFarForwardSpread;
    private Double externalForwardSpread;
    private String externalRequestId;
    private Double externalSpread;
    /**
     * Field named with an is prefix; its accessors are getIsOrderPassive and setIsOrderPassive.
     */
    private boolean isOrderPassive;
    private String marketSnapshot;
    private String netTradeId;
    /**
     * Raw collection, null until set, unlike the two lists above, so readers must check it for
     * null.
     */
    private Collection newRequestEvents;
    /**
     * Start and end are separate timestamps; nothing checks that the end follows the start.
     */
    private Timestamp orderExecutionEndTime;
    private Timestamp orderExecutionStartTime;
    private String orderExecutionStrategyName;
    private String orderId;
    private Organization organization;
    /**
     * Boxed ids: null means no originating counterparty id or user id was set.
     */
    private Long originatingCptyId;
    private String originatingDealId;
    private String originatingOrderId;
    private Long originatingUserId;
    /**
     * The OCO group this request belongs to; the group's own OCORequests collection is not updated
     * when this is set.
     */
    private ContingentRequestGroup parentOCORequestGroup;
    /**
     * Parent link only; setting it adds nothing to the parent.
     */
    private Request parentRequest;
    /**
     * Primitive long, 0 until set, kept apart from the isOrderPassive flag.
     */
    private long passiveTime;
    /**
     * Peg settings are stored as given; nothing here applies an increment, checks the interval or
     * reads randomizePegOffsetIncrement.
     */
    private double pegOffset;
    private double pegOffsetIncrement;
    private long pegOffsetIncrementInterval;
    /**
     * A char, which holds the zero char value until set.
     */
    private char pegType;
    private String portfolioRefId;
    private short priceDisplay;
    /**
     * Null until set, unlike requestPrices, which starts empty.
     */
    private RequestAttributes requestAttributes;
    /**
     * The same type a Quote reports as its classification; the two are separate fields.
     */
    private RequestClassification requestClassification;
    private Timestamp submissionTime;
    /**
     * Int stored as given; no range is checked.
     */
    private int timeInForce;
    /**
     * The trade the request carries; the helpers that read USIs and spot status take a Trade like
     * this one.
     */
    private Trade trade;
    private String tradeChannel;
    private String transactionID;
    /**
     * TWAP slice settings are stored as given. Nothing here checks that sizes or intervals are
     * positive or that the minimum interval stays below the regular one, and nothing acts on the
     * randomize flags.
     */
    private long twapMinimumSliceInterval;
    private long twapSliceInterval;
    private double twapSliceRegularSize;
    private double twapSliceSize;
    private double twapSliceTopOfBookPercent;
    /**
     * UPI and USILinkId are stored as given; neither is derived from the trade here.
     */
    private String UPI;
    private String USILinkId;
    private User user;
    /**
     * The flags below default to false and are independent; none is derived from another field.
     */
    private boolean FSRRequest;
    private boolean historicalMatch;
    private boolean nettingEnabled;
    private boolean outrightLimitOrder;
    private boolean persistentOrder;
    private boolean priceTakingIntended;
    private boolean randomizePegOffsetIncrement;
    private boolean randomizeTwapSliceInterval;
    private boolean randomizeTwapSliceSize;
    private boolean RFSBroadcast;
    /**
     * Upper-case field with isSEF and setSEF accessors; it is not derived from the trade or from
     * SEFUtilC.
     */
    private boolean SEF;
    private boolean serverManagedOrder;
    private boolean strategyExecutionSuspended;
    private boolean twapFOKSlice;

    public Quote getAcceptedQuote() {
        return acceptedQuote;
    }

    /**
     * Stores only the link; the quote's own getRequest is neither checked nor set.
     */
    public void setAcceptedQuote(Quote acceptedQuote) {
        this.acceptedQuote = acceptedQuote;
    }

    public Date getAcceptedDate() {
        return acceptedDate;
    }

    public void setAcceptedDate(Date acceptedDate) {
        this.acceptedDate = acceptedDate;
    }

    public int getActionOnOrderExpitation() {
        return actionOnOrderExpitation;
    }

    public void setActionOnOrderExpitation(int actionOnOrderExpitation) {
        this.actionOnOrderExpitation = actionOnOrderExpitation;
    }

    public Organization getAdaptorOrganization() {
        return adaptorOrganization;
    }

    public void setAdaptorOrganization(Organization adaptorOrganization) {
        this.adaptorOrganization = adaptorOrganization;
    }

    public int getCancellationCode() {
        return cancellationCode;
    }

    public void setCancellationCode(int cancellationCode) {
        this.cancellationCode = cancellationCode;
    }

    public ExternalSystem getChannel() {
        return channel;
    }

    public void setChannel(ExternalSystem channel) {
        this.channel = channel;
    }

    public Counterparty getCounterparty() {
        return counterparty;
    }

    public void setCounterparty(Counterparty counterparty) {
        this.counterparty = counterparty;
    }

    public String getCorelationId() {
        return corelationId;
    }

    public void setCorelationId(String corelationId) {
        this.corelationId = corelationId;
    }

    public String getCoveredOrderId() {
        return coveredOrderId;
    }

    public void setCoveredOrderId(String coveredOrderId) {
        this.coveredOrderId = coveredOrderId;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public CurrencyPair getCurrencyPair() {
        return currencyPair;
    }

    public void setCurrencyPair(CurrencyPair currencyPair) {
        this.currencyPair = currencyPair;
    }

    public String getCustomerStreamId() {
        return customerStreamId;
    }

    public void setCustomerStreamId(String customerStreamId) {
        this.customerStreamId = customerStreamId;
    }

    public String getDerivedPreferredProviders() {
        return derivedPreferredProviders;
    }

    public void setDerivedPreferredProviders(String derivedPreferredProviders) {
        this.derivedPreferredProviders = derivedPreferredProviders;
    }

    public Date getExecutionDateTime() {
        return executionDateTime;
    }

    public void setExecutionDateTime(Date executionDateTime) {
        this.executionDateTime = executionDateTime;
    }

    public int getExecutionFlags() {
        return executionFlags;
    }

    public void setExecutionFlags(int executionFlags) {
        this.executionFlags = executionFlags;
    }

    /**
     * Returns the Expiration object as set; the period and timestamps are not consulted.
     */
    public Expiration getExpiration() {
        return expiration;
    }

    public void setExpiration(Expiration expiration) {
        this.expiration = expiration;
    }

    public long getExpiryPeriod() {
        return expiryPeriod;
    }

    public void setExpiryPeriod(long expiryPeriod) {
        this.expiryPeriod = expiryPeriod;
    }

    public Timestamp getExpiryTime() {
        return expiryTime;
    }

    public void setExpiryTime(Timestamp expiryTime) {
        this.expiryTime = expiryTime;
    }

    public Timestamp getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(Timestamp expirationTime) {
        this.expirationTime = expirationTime;
    }

    public Timestamp getCancellationTime() {
        return cancellationTime;
    }

    public void setCancellationTime(Timestamp cancellationTime) {
        this.cancellationTime = cancellationTime;
    }

    public Double getExternalFarForwardSpread() {
        return externalFarForwardSpread;
    }

    public void setExternalFarForwardSpread(Double externalFarForwardSpread) {
        this.externalFarForwardSpread = externalFarForwardSpread;
    }

    public Double getExternalForwardSpread() {
        return externalForwardSpread;
    }

    public void setExternalForwardSpread(Double externalForwardSpread) {
        this.externalForwardSpread = externalForwardSpread;
    }

    public String getExternalRequestId() {
        return externalRequestId;
    }

    public void setExternalRequestId(String externalRequestId) {
        this.externalRequestId = externalRequestId;
    }

    public Double getExternalSpread() {
        return externalSpread;
    }

    public void setExternalSpread(Double externalSpread) {
        this.externalSpread = externalSpread;
    }

    public boolean getIsOrderPassive() {
        return isOrderPassive;
    }

    public void setIsOrderPassive(boolean isOrderPassive) {
        this.isOrderPassive = isOrderPassive;
    }

    public String getMarketSnapshot() {
        return marketSnapshot;
    }

    public void setMarketSnapshot(String marketSnapshot) {
        this.marketSnapshot = marketSnapshot;
    }

    public String getNetTradeId() {
        return netTradeId;
    }

    public void setNetTradeId(String netTradeId) {
        this.netTradeId = netTradeId;
    }

    public Collection getNewRequestEvents() {
        return newRequestEvents;
    }

    public void setNewRequestEvents(Collection newRequestEvents) {
        this.newRequestEvents = newRequestEvents;
    }

    public Timestamp getOrderExecutionEndTime() {
        return orderExecutionEndTime;
    }

    public void setOrderExecutionEndTime(Timestamp orderExecutionEndTime) {
        this.orderExecutionEndTime = orderExecutionEndTime;
    }

    public Timestamp getOrderExecutionStartTime() {
        return orderExecutionStartTime;
    }

    public void setOrderExecutionStartTime(Timestamp orderExecutionStartTime) {
        this.orderExecutionStartTime = orderExecutionStartTime;
    }

    public String getOrderExecutionStrategyName() {
        return orderExecutionStrategyName;
    }

    public void setOrderExecutionStrategyName(String orderExecutionStrategyName) {
        this.orderExecutionStrategyName = orderExecutionStrategyName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public Long getOriginatingCptyId() {
        return originatingCptyId;
    }

    public void setOriginatingCptyId(Long originatingCptyId) {
        this.originatingCptyId = originatingCptyId;
    }

    public String getOriginatingDealId() {
        return originatingDealId;
    }

    public void setOriginatingDealId(String originatingDealId) {
        this.originatingDealId = originatingDealId;
    }

    public String getOriginatingOrderId() {
        return originatingOrderId;
    }

    public void setOriginatingOrderId(String originatingOrderId) {
        this.originatingOrderId = originatingOrderId;
    }

    public Long getOriginatingUserId() {
        return originatingUserId;
    }

    public void setOriginatingUserId(Long originatingUserId) {
        this.originatingUserId = originatingUserId;
    }

    public ContingentRequestGroup getParentOCORequestGroup() {
        return parentOCORequestGroup;
    }

    public void setParentOCORequestGroup(ContingentRequestGroup parentOCORequestGroup) {
        this.parentOCORequestGroup = parentOCORequestGroup;
    }

    public Request getParentRequest() {
        return parentRequest;
    }

    public void setParentRequest(Request parentRequest) {
        this.parentRequest = parentRequest;
    }

    public long getPassiveTime() {
        return passiveTime;
    }

    public void setPassiveTime(long passiveTime) {
        this.passiveTime = passiveTime;
    }

    public double getPegOffset() {
        return pegOffset;
    }

    public void setPegOffset(double pegOffset) {
        this.pegOffset = pegOffset;
    }

    public double getPegOffsetIncrement() {
        return pegOffsetIncrement;
    }

    public void setPegOffsetIncrement(double pegOffsetIncrement) {
        this.pegOffsetIncrement = pegOffsetIncrement;
    }

    public long getPegOffsetIncrementInterval() {
        return pegOffsetIncrementInterval;
    }

    public void setPegOffsetIncrementInterval(long pegOffsetIncrementInterval) {
        this.pegOffsetIncrementInterval = pegOffsetIncrementInterval;
    }

    public char getPegType() {
        return pegType;
    }

    public void setPegType(char pegType) {
        this.pegType = pegType;
    }

    public String getPortfolioRefId() {
        return portfolioRefId;
    }

    public void setPortfolioRefId(String portfolioRefId) {
        this.portfolioRefId = portfolioRefId;
    }

    public short getPriceDisplay() {
        return priceDisplay;
    }

    public void setPriceDisplay(short priceDisplay) {
        this.priceDisplay = priceDisplay;
    }

    public RequestAttributes getRequestAttributes() {
        return requestAttributes;
    }

    public void setRequestAttributes(RequestAttributes requestAttributes) {
        this.requestAttributes = requestAttributes;
    }

    public RequestClassification getRequestClassification() {
        return requestClassification;
    }

    public void setRequestClassification(RequestClassification requestClassification) {
        this.requestClassification = requestClassification;
    }

    /**
     * Returns the live collection, not a copy, so adding to it changes what getRequestPrice finds.
     */
    public Collection<DealingPrice> getRequestPrices() {
        return requestPrices;
    }

    /**
     * Stores the caller's collection itself; passing null makes getRequestPrice throw
     * NullPointerException.
     */
    public void setRequestPrices(Collection<DealingPrice> requestPrices) {
        this.requestPrices = requestPrices;
    }

    public Timestamp getSubmissionTime() {
        return submissionTime;
    }

    public void setSubmissionTime(Timestamp submissionTime) {
        this.submissionTime = submissionTime;
    }

    public int getTimeInForce() {
        return timeInForce;
    }

    public void setTimeInForce(int timeInForce) {
        this.timeInForce = timeInForce;
    }

    public Collection<Organization> getToOrganizations() {
        return toOrganizations;
    }

    /**
     * Replaces the list with the caller's own collection, so later edits the caller makes to it
     * also change the request.
     */
    public void setToOrganizations(Collection<Organization> toOrganizations) {
        this.toOrganizations = toOrganizations;
    }

    /**
     * Returns the trade as set, or null if none; replacing it does not update the USI fields.
     */
    public Trade getTrade() {
        return trade;
    }

    public void setTrade(Trade trade) {
        this.trade = trade;
    }

    public String getTradeChannel() {
        return tradeChannel;
    }

    public void setTradeChannel(String tradeChannel) {
        this.tradeChannel = tradeChannel;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public long getTwapMinimumSliceInterval() {
        return twapMinimumSliceInterval;
    }

    public void setTwapMinimumSliceInterval(long twapMinimumSliceInterval) {
        this.twapMinimumSliceInterval = twapMinimumSliceInterval;
    }

    public long getTwapSliceInterval() {
        return twapSliceInterval;
    }

    public void setTwapSliceInterval(long twapSliceInterval) {
        this.twapSliceInterval = twapSliceInterval;
    }

    public double getTwapSliceRegularSize() {
        return twapSliceRegularSize;
    }

    public void setTwapSliceRegularSize(double twapSliceRegularSize) {
        this.twapSliceRegularSize = twapSliceRegularSize;
    }

    public double getTwapSliceSize() {
        return twapSliceSize;
    }

    public void setTwapSliceSize(double twapSliceSize) {
        this.twapSliceSize = twapSliceSize;
    }

    public double getTwapSliceTopOfBookPercent() {
        return twapSliceTopOfBookPercent;
    }

    public void setTwapSliceTopOfBookPercent(double twapSliceTopOfBookPercent) {
        this.twapSliceTopOfBookPercent = twapSliceTopOfBookPercent;
    }

    public String getUPI() {
        return UPI;
    }

    public void setUPI(String UPI) {
        this.UPI = UPI;
    }

    public String getUSILinkId() {
        return USILinkId;
    }

    public void setUSILinkId(String USILinkId) {
        this.USILinkId = USILinkId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public WorkflowStateMap getWorkflowStateMap() {
        return workflowStateMap;
    }

    public void setWorkflowStateMap(WorkflowStateMap workflowStateMap) {
        // Accepts null; the map from the constructor's WorkflowFactory call is dropped.
        this.workflowStateMap = workflowStateMap;
    }

    public boolean isFSRRequest() {
        return FSRRequest;
    }

    public void setFSRRequest(boolean FSRRequest) {
        this.FSRRequest = FSRRequest;
    }

    public boolean isHistoricalMatch() {
        return historicalMatch;
    }

    public void setHistoricalMatch(boolean historicalMatch) {
        this.historicalMatch = historicalMatch;
    }

    public boolean isNettingEnabled() {
        return nettingEnabled;
    }

    public void setNettingEnabled(boolean nettingEnabled) {
        this.nettingEnabled = nettingEnabled;
    }

    public boolean isOutrightLimitOrder() {
        return outrightLimitOrder;
    }

    public void setOutrightLimitOrder(boolean outrightLimitOrder) {
        this.outrightLimitOrder = outrightLimitOrder;
    }

    public boolean isPersistentOrder() {
        return persistentOrder;
    }

    public void setPersistentOrder(boolean persistentOrder) {
        this.persistentOrder = persistentOrder;
    }

    public boolean isPriceTakingIntended() {
        return priceTakingIntended;
    }

    public void setPriceTakingIntended(boolean priceTakingIntended) {
        this.priceTakingIntended = priceTakingIntended;
    }

    public boolean isRandomizePegOffsetIncrement() {
        return randomizePegOffsetIncrement;
    }

    public void setRandomizePegOffsetIncrement(boolean randomizePegOffsetIncrement) {
        this.randomizePegOffsetIncrement = randomizePegOffsetIncrement;
    }

    public boolean isRandomizeTwapSliceInterval() {
        return randomizeTwapSliceInterval;
    }

    public void setRandomizeTwapSliceInterval(boolean randomizeTwapSliceInterval) {
        this.randomizeTwapSliceInterval = randomizeTwapSliceInterval;
    }

    public boolean isRandomizeTwapSliceSize() {
        return randomizeTwapSliceSize;
    }

    public void setRandomizeTwapSliceSize(boolean randomizeTwapSliceSize) {
        this.randomizeTwapSliceSize = randomizeTwapSliceSize;
    }

    public boolean isRFSBroadcast() {
        return RFSBroadcast;
    }

    public void setRFSBroadcast(boolean RFSBroadcast) {
        this.RFSBroadcast = RFSBroadcast;
    }

    public boolean isSEF() {
        return SEF;
    }

    public void setSEF(boolean SEF) {
        this.SEF = SEF;
    }

    public boolean isServerManagedOrder() {
        return serverManagedOrder;
    }

    public void setServerManagedOrder(boolean serverManagedOrder) {
        this.serverManagedOrder = serverManagedOrder;
    }

    public boolean isStrategyExecutionSuspended() {
        return strategyExecutionSuspended;
    }

    public void setStrategyExecutionSuspended(boolean strategyExecutionSuspended) {
        this.strategyExecutionSuspended = strategyExecutionSuspended;
    }

    public boolean isTwapFOKSlice() {
        return twapFOKSlice;
    }

    public void setTwapFOKSlice(boolean twapFOKSlice) {
        this.twapFOKSlice = twapFOKSlice;
    }

    /**
     * On the first call for a name, asks FacadeFactory.newFacade("Request", name, this) and caches
     * the result. The factory's table knows "RFSWorkflowFacade", "RequestStateFacade" and
     * "EventTimeFacade" for a request, the last giving an EventTimeFacadeC bound here. An unknown
     * name yields null, which computeIfAbsent does not store, so it is looked up again next time.
     * Concurrent first calls for one known name build one facade, and a null name throws
     * NullPointerException.
     */
    public Object getFacade(String name) {
        return facades.computeIfAbsent(name, new Function<String, Object>() {
            public Object apply(String n) {
                return FacadeFactory.newFacade("Request", n, RequestC.this);
            }
        });
    }

    /**
     * Linear scan returning the first price whose name equals the argument, or null. It scans
     * without a null check, so a collection set to null throws NullPointerException. When elements
     * are present, a null name or a null element also throws NullPointerException.
     */
    public DealingPrice getRequestPrice(String name) {
        for (DealingPrice p : requestPrices) if (name.equals(p.getName())) return p;
        return null;
    }

    /**
     * Returns null for an absent key, and so also for a key whose value was set to null; a null
     * key throws NullPointerException.
     */
    public Object getProperty(String key) {
        return properties.get(key);
    }

    /**
     * A null value removes the key, because ConcurrentHashMap rejects null values. For example,
     * setProperty("k", 5) followed by setProperty("k", null) leaves getProperty("k") returning
     * null, as if it were never set. A null key throws NullPointerException in either branch.
     */
    public void setProperty(String key, Object value) {
        if (value == null) properties.remove(key);
        else properties.put(key, value);
    }

    /**
     * Merges into the existing entries: keys already present are overwritten, others are kept and
     * nothing is removed. A null map, key or value throws NullPointerException. Because putAll
     * inserts entry by entry, entries copied before the failing one stay.
     */
    public void updateExternalUSIs(Map<String, USIInfo> usis) {
        externalUSIs.putAll(usis);
    }

    /**
     * Returns the live map, not a copy, so callers can read, add or remove entries directly.
     */
    public Map<String, USIInfo> getExternalUSIs() {
        return externalUSIs;
    }

    public String getGUID() {
        return GUID;
    }

    /**
     * Accepts any string, so the "R" prefix from construction is not guaranteed afterwards.
     */
    public void setGUID(String guid) {
        this.GUID = guid;
    }
}
