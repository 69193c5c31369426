/*
 * Holds the state of one order as plain bean properties. The constructor hands the order id to
 * ManagementObjectC and also keeps it in orderID. After that, each setter overwrites exactly one
 * field and each getter returns it, with no validation and no derived values. Related fields, such
 * as the near/far values and the orderLegs list, are not linked. Object fields, including dates,
 * timestamps and the list, are held by reference, and the boxed Double and Long fields can be null
 * where primitives would read as zero.
 */
package com.galtaren.management.order;

import com.galtaren.management.ManagementObjectC;
import com.galtaren.time.IdcDate;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

/**
 * Plain implementation of OrderManagementObject.
 */
public class OrderManagementObjectC extends ManagementObjectC implements OrderManagementObject {

    /**
     * Reference fields start null, and primitive fields start at zero, false or char value 0. An
     * object built only by the constructor therefore has orderID set and every other field here
     * empty or zero.
     */
    private String corelationId;
    private String dealtCcyProperty;
    private Date lastEventDate;
    /**
     * Set by the constructor, and replaceable later through setOrderID.
     */
    private String orderID;
    private String orderType;
    private String timeInForce;
    private String actionOnOrderExpiration;
    /**
     * Primitive doubles such as averageRate and matchedAmount cannot tell an unset value from 0.0.
     * Only the boxed Double fields further down can be null.
     */
    private double averageRate;
    private boolean bidOffer;
    private boolean broadcastOrder;
    private String brokerForCptyA;
    /**
     * A plain int starting at 0, so 0 is both the unset value and a code a caller can set.
     */
    private int cancellationReasonCode;
    private String classification;
    private String contingencyType;
    private String coverExecutionMethod;
    private String coveredDealId;
    private String coveredOrderId;
    private String coveredTradeLE;
    private String coveredTradeUser;
    private String cptyAOrg;
    /**
     * currencyPair is free text; no format, such as a separator between the two codes, is checked.
     */
    private String currencyPair;
    private String customer;
    private String customerCounterparty;
    private String customerFillType;
    /**
     * eventSnapshot and marketSnapshot are stored as plain strings, and no structure inside them
     * is parsed.
     */
    private String eventSnapshot;
    private String executionInstruction;
    /**
     * expPeriod and expiryTime are separate fields. Setting one does not update the other, so any
     * consistency between them rests with the caller.
     */
    private long expPeriod;
    private Timestamp expiryTime;
    private String externalRequestId;
    private boolean FSR;
    private String failureReason;
    /**
     * The near and far values are set separately from orderLegs. Nothing here derives them from
     * the list's entries or checks them against it.
     */
    private int farBidOfferMode;
    private double farDealtAmount;
    private double farFwdPoint;
    private String farLegSpread;
    private IdcDate farValueDate;
    private IdcDate fixingDate;
    private String fixingTenor;
    private boolean fokSlice;
    /**
     * ISPassive is a String, not a boolean, so it may be null or any text.
     */
    private String ISPassive;
    private boolean isPersistent;
    private boolean maker;
    /**
     * marketRange, maxShowAmount and minFillQty are boxed and start null. A caller that unboxes
     * one into a double throws NullPointerException if it was never set.
     */
    private Double marketRange;
    private String marketSnapshot;
    private double matchedAmount;
    private Double maxShowAmount;
    private Double minFillQty;
    private long minimumSliceInterval;
    private int nearBidOfferMode;
    private double nearDealtAmount;
    private String nearLegSpread;
    private IdcDate nearValueDate;
    private String OCOOrders;
    /**
     * orderAmendTime and the execution start and end Timestamps are independent, and nothing
     * requires the start to come before the end.
     */
    private Timestamp orderAmendTime;
    private double orderAmount;
    private double orderAmountInUSD;
    private String orderExcnStrategy;
    private Timestamp orderExecutionEndTime;
    private Timestamp orderExecutionStartTime;
    private String orderExecutionStrategyName;
    /**
     * A raw List held by reference. No element type is checked and no copy is made, so changes
     * through the caller's reference or through getOrderLegs affect the same list.
     */
    private List orderLegs;
    /**
     * orderRate and orderSubmitted are boxed as well, so null means never set, unlike orderAmount,
     * which reads 0.0.
     */
    private Double orderRate;
    private Long orderSubmitted;
    private String orderTxnId;
    private String originatingCpty;
    private String originatingOrderId;
    private String originatingUser;
    /**
     * The peg offset, its increment and the increment interval are stored separately, and no peg
     * value is computed from them here.
     */
    private double pegOffset;
    private double pegOffsetIncrement;
    private long pegOffsetIncrementInterval;
    private long pegTime;
    /**
     * A char whose default is the char value 0 until setPegType runs.
     */
    private char pegType;
    private String portfolioId;
    /**
     * Held as one String; any list format inside it is up to the caller.
     */
    private String preferredProviders;
    private short priceDisplay;
    private String provider;
    /**
     * The three randomize flags default to false and are independent of the interval and size
     * values beside them; nothing in this class reads them.
     */
    private boolean randomizePegOffsetIncrement;
    private boolean randomizeSliceInterval;
    private boolean randomizeSliceSize;
    private String requestClassification;
    private boolean SEF;
    private String salesDealerOrg;
    private boolean serverManaged;
    private String sessionId;
    /**
     * Slice and peg intervals are longs with no unit fixed by this code, so whatever unit the
     * caller uses is stored and returned unchanged.
     */
    private long sliceInterval;
    private double sliceRegularSize;
    private double sliceSize;
    private double sliceTopOfBookPercent;
    private String spotSpread;
    /**
     * state and status are two independent strings. Neither setter touches the other, and no set
     * of allowed values is enforced.
     */
    private String state;
    private String status;
    private boolean stopLossTriggered;
    private boolean stratgyOrder;
    private String streamId;
    /**
     * submittedDate is a Date while orderSubmitted is a Long, and nothing keeps the two in step.
     */
    private Date submittedDate;
    private boolean suspended;
    private String tenor;
    private String tradeChannel;
    private String triggerMatch;
    private double triggerRate;
    private int triggerType;
    private String UPI;
    private String user;
    private String virtualServerName;

    /**
     * Passes orderId to the superclass and also stores it in orderID, so getOrderID returns it
     * right after construction. A null id is stored as given here.
     */
    public OrderManagementObjectC(String orderId) {
        super(orderId); this.orderID = orderId;
    }

    public String getCorelationId() {
        return corelationId;
    }

    public void setCorelationId(String corelationId) {
        this.corelationId = corelationId;
    }

    public String getDealtCcyProperty() {
        return dealtCcyProperty;
    }

    public void setDealtCcyProperty(String dealtCcyProperty) {
        this.dealtCcyProperty = dealtCcyProperty;
    }

    public Date getLastEventDate() {
        return lastEventDate;
    }

    public void setLastEventDate(Date lastEventDate) {
        this.lastEventDate = lastEventDate;
    }

    public String getOrderID() {
        return orderID;
    }

    /**
     * Replaces only this class's orderID. The id given to the superclass constructor is not
     * updated, so the two can differ after this call.
     */
    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getTimeInForce() {
        return timeInForce;
    }

    public void setTimeInForce(String timeInForce) {
        this.timeInForce = timeInForce;
    }

    public String getActionOnOrderExpiration() {
        return actionOnOrderExpiration;
    }

    public void setActionOnOrderExpiration(String actionOnOrderExpiration) {
        this.actionOnOrderExpiration = actionOnOrderExpiration;
    }

    public double getAverageRate() {
        return averageRate;
    }

    public void setAverageRate(double averageRate) {
        this.averageRate = averageRate;
    }

    /**
     * bidOffer is a single boolean, while the near and far modes here and in OrderLeg are ints,
     * and no conversion between them is done.
     */
    public boolean isBidOffer() {
        return bidOffer;
    }

    public void setBidOffer(boolean bidOffer) {
        this.bidOffer = bidOffer;
    }

    public boolean isBroadcastOrder() {
        return broadcastOrder;
    }

    public void setBroadcastOrder(boolean broadcastOrder) {
        this.broadcastOrder = broadcastOrder;
    }

    public String getBrokerForCptyA() {
        return brokerForCptyA;
    }

    public void setBrokerForCptyA(String brokerForCptyA) {
        this.brokerForCptyA = brokerForCptyA;
    }

    public int getCancellationReasonCode() {
        return cancellationReasonCode;
    }

    public void setCancellationReasonCode(int cancellationReasonCode) {
        this.cancellationReasonCode = cancellationReasonCode;
    }

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public String getContingencyType() {
        return contingencyType;
    }

    public void setContingencyType(String contingencyType) {
        this.contingencyType = contingencyType;
    }

    public String getCoverExecutionMethod() {
        return coverExecutionMethod;
    }

    public void setCoverExecutionMethod(String coverExecutionMethod) {
        this.coverExecutionMethod = coverExecutionMethod;
    }

    public String getCoveredDealId() {
        return coveredDealId;
    }

    public void setCoveredDealId(String coveredDealId) {
        this.coveredDealId = coveredDealId;
    }

    public String getCoveredOrderId() {
        return coveredOrderId;
    }

    public void setCoveredOrderId(String coveredOrderId) {
        this.coveredOrderId = coveredOrderId;
    }

    public String getCoveredTradeLE() {
        return coveredTradeLE;
    }

    public void setCoveredTradeLE(String coveredTradeLE) {
        this.coveredTradeLE = coveredTradeLE;
    }

    public String getCoveredTradeUser() {
        return coveredTradeUser;
    }

    public void setCoveredTradeUser(String coveredTradeUser) {
        this.coveredTradeUser = coveredTradeUser;
    }

    public String getCptyAOrg() {
        return cptyAOrg;
    }

    public void setCptyAOrg(String cptyAOrg) {
        this.cptyAOrg = cptyAOrg;
    }

    public String getCurrencyPair() {
        return currencyPair;
    }

    public void setCurrencyPair(String currencyPair) {
        this.currencyPair = currencyPair;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getCustomerCounterparty() {
        return customerCounterparty;
    }

    public void setCustomerCounterparty(String customerCounterparty) {
        this.customerCounterparty = customerCounterparty;
    }

    public String getCustomerFillType() {
        return customerFillType;
    }

    public void setCustomerFillType(String customerFillType) {
        this.customerFillType = customerFillType;
    }

    public String getEventSnapshot() {
        return eventSnapshot;
    }

    public void setEventSnapshot(String eventSnapshot) {
        this.eventSnapshot = eventSnapshot;
    }

    public String getExecutionInstruction() {
        return executionInstruction;
    }

    public void setExecutionInstruction(String executionInstruction) {
        this.executionInstruction = executionInstruction;
    }

    public long getExpPeriod() {
        return expPeriod;
    }

    /**
     * Accepts any long, including zero and negative values, with no unit implied by this code.
     */
    public void setExpPeriod(long expPeriod) {
        this.expPeriod = expPeriod;
    }

    /**
     * Returns the stored Timestamp itself, so a caller that mutates it changes this object's
     * expiry time.
     */
    public Timestamp getExpiryTime() {
        return expiryTime;
    }

    public void setExpiryTime(Timestamp expiryTime) {
        this.expiryTime = expiryTime;
    }

    public String getExternalRequestId() {
        return externalRequestId;
    }

    public void setExternalRequestId(String externalRequestId) {
        this.externalRequestId = externalRequestId;
    }

    /**
     * Because the name after "is" starts with two capitals, JavaBeans introspection keeps the
     * property name FSR unchanged. The same applies to ISPassive, OCOOrders, SEF and UPI.
     */
    public boolean isFSR() {
        return FSR;
    }

    public void setFSR(boolean FSR) {
        this.FSR = FSR;
    }

    public String getFailureReason() {
        return failureReason;
    }

    public void setFailureReason(String failureReason) {
        this.failureReason = failureReason;
    }

    public int getFarBidOfferMode() {
        return farBidOfferMode;
    }

    public void setFarBidOfferMode(int farBidOfferMode) {
        this.farBidOfferMode = farBidOfferMode;
    }

    public double getFarDealtAmount() {
        return farDealtAmount;
    }

    public void setFarDealtAmount(double farDealtAmount) {
        this.farDealtAmount = farDealtAmount;
    }

    public double getFarFwdPoint() {
        return farFwdPoint;
    }

    public void setFarFwdPoint(double farFwdPoint) {
        this.farFwdPoint = farFwdPoint;
    }

    public String getFarLegSpread() {
        return farLegSpread;
    }

    public void setFarLegSpread(String farLegSpread) {
        this.farLegSpread = farLegSpread;
    }

    public IdcDate getFarValueDate() {
        return farValueDate;
    }

    public void setFarValueDate(IdcDate farValueDate) {
        this.farValueDate = farValueDate;
    }

    public IdcDate getFixingDate() {
        return fixingDate;
    }

    public void setFixingDate(IdcDate fixingDate) {
        this.fixingDate = fixingDate;
    }

    public String getFixingTenor() {
        return fixingTenor;
    }

    public void setFixingTenor(String fixingTenor) {
        this.fixingTenor = fixingTenor;
    }

    public boolean isFokSlice() {
        return fokSlice;
    }

    public void setFokSlice(boolean fokSlice) {
        this.fokSlice = fokSlice;
    }

    public String getISPassive() {
        return ISPassive;
    }

    public void setISPassive(String ISPassive) {
        this.ISPassive = ISPassive;
    }

    /**
     * Under JavaBeans naming, this getter and setIsPersistent describe a property called
     * isPersistent, matching the field name.
     */
    public boolean isIsPersistent() {
        return isPersistent;
    }

    public void setIsPersistent(boolean isPersistent) {
        this.isPersistent = isPersistent;
    }

    public boolean isMaker() {
        return maker;
    }

    public void setMaker(boolean maker) {
        this.maker = maker;
    }

    public Double getMarketRange() {
        return marketRange;
    }

    public void setMarketRange(Double marketRange) {
        this.marketRange = marketRange;
    }

    public String getMarketSnapshot() {
        return marketSnapshot;
    }

    public void setMarketSnapshot(String marketSnapshot) {
        this.marketSnapshot = marketSnapshot;
    }

    public double getMatchedAmount() {
        return matchedAmount;
    }

    /**
     * Nothing here keeps matchedAmount at or below orderAmount.
     */
    public void setMatchedAmount(double matchedAmount) {
        this.matchedAmount = matchedAmount;
    }

    /**
     * Returns null when no maximum was set, which differs from an explicit 0.0.
     */
    public Double getMaxShowAmount() {
        return maxShowAmount;
    }

    public void setMaxShowAmount(Double maxShowAmount) {
        this.maxShowAmount = maxShowAmount;
    }

    public Double getMinFillQty() {
        return minFillQty;
    }

    /**
     * Accepts null, which clears a quantity set earlier.
     */
    public void setMinFillQty(Double minFillQty) {
        this.minFillQty = minFillQty;
    }

    public long getMinimumSliceInterval() {
        return minimumSliceInterval;
    }

    public void setMinimumSliceInterval(long minimumSliceInterval) {
        this.minimumSliceInterval = minimumSliceInterval;
    }

    public int getNearBidOfferMode() {
        return nearBidOfferMode;
    }

    public void setNearBidOfferMode(int nearBidOfferMode) {
        this.nearBidOfferMode = nearBidOfferMode;
    }

    public double getNearDealtAmount() {
        return nearDealtAmount;
    }

    public void setNearDealtAmount(double nearDealtAmount) {
        this.nearDealtAmount = nearDealtAmount;
    }

    public String getNearLegSpread() {
        return nearLegSpread;
    }

    public void setNearLegSpread(String nearLegSpread) {
        this.nearLegSpread = nearLegSpread;
    }

    public IdcDate getNearValueDate() {
        return nearValueDate;
    }

    public void setNearValueDate(IdcDate nearValueDate) {
        this.nearValueDate = nearValueDate;
    }

    public String getOCOOrders() {
        return OCOOrders;
    }

    public void setOCOOrders(String OCOOrders) {
        this.OCOOrders = OCOOrders;
    }

    public Timestamp getOrderAmendTime() {
        return orderAmendTime;
    }

    public void setOrderAmendTime(Timestamp orderAmendTime) {
        this.orderAmendTime = orderAmendTime;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    /**
     * Does not update orderAmountInUSD or matchedAmount; each of those is set by its own call.
     */
    public void setOrderAmount(double orderAmount) {
        this.orderAmount = orderAmount;
    }

    /**
     * Stored independently of orderAmount; this class performs no currency conversion.
     */
    public double getOrderAmountInUSD() {
        return orderAmountInUSD;
    }

    public void setOrderAmountInUSD(double orderAmountInUSD) {
        this.orderAmountInUSD = orderAmountInUSD;
    }

    public String getOrderExcnStrategy() {
        return orderExcnStrategy;
    }

    public void setOrderExcnStrategy(String orderExcnStrategy) {
        this.orderExcnStrategy = orderExcnStrategy;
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

    /**
     * Returns the live list, or null if setOrderLegs was never called.
     */
    public List getOrderLegs() {
        return orderLegs;
    }

    /**
     * Keeps the given reference, so a null argument leaves getOrderLegs returning null, and later
     * changes to the caller's list are visible here.
     */
    public void setOrderLegs(List orderLegs) {
        this.orderLegs = orderLegs;
    }

    public Double getOrderRate() {
        return orderRate;
    }

    /**
     * Passing null clears the rate; a double argument is autoboxed.
     */
    public void setOrderRate(Double orderRate) {
        this.orderRate = orderRate;
    }

    /**
     * May return null, and assigning it to a long variable then throws NullPointerException on
     * unboxing.
     */
    public Long getOrderSubmitted() {
        return orderSubmitted;
    }

    public void setOrderSubmitted(Long orderSubmitted) {
        this.orderSubmitted = orderSubmitted;
    }

    public String getOrderTxnId() {
        return orderTxnId;
    }

    public void setOrderTxnId(String orderTxnId) {
        this.orderTxnId = orderTxnId;
    }

    public String getOriginatingCpty() {
        return originatingCpty;
    }

    public void setOriginatingCpty(String originatingCpty) {
        this.originatingCpty = originatingCpty;
    }

    public String getOriginatingOrderId() {
        return originatingOrderId;
    }

    public void setOriginatingOrderId(String originatingOrderId) {
        this.originatingOrderId = originatingOrderId;
    }

    public String getOriginatingUser() {
        return originatingUser;
    }

    public void setOriginatingUser(String originatingUser) {
        this.originatingUser = originatingUser;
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

    public long getPegTime() {
        return pegTime;
    }

    /**
     * Stores the long as given, accepting zero and negative values.
     */
    public void setPegTime(long pegTime) {
        this.pegTime = pegTime;
    }

    public char getPegType() {
        return pegType;
    }

    public void setPegType(char pegType) {
        this.pegType = pegType;
    }

    public String getPortfolioId() {
        return portfolioId;
    }

    public void setPortfolioId(String portfolioId) {
        this.portfolioId = portfolioId;
    }

    public String getPreferredProviders() {
        return preferredProviders;
    }

    public void setPreferredProviders(String preferredProviders) {
        this.preferredProviders = preferredProviders;
    }

    public short getPriceDisplay() {
        return priceDisplay;
    }

    /**
     * Takes a short, so a caller passing an int expression or int literal must cast it first.
     */
    public void setPriceDisplay(short priceDisplay) {
        this.priceDisplay = priceDisplay;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public boolean isRandomizePegOffsetIncrement() {
        return randomizePegOffsetIncrement;
    }

    public void setRandomizePegOffsetIncrement(boolean randomizePegOffsetIncrement) {
        this.randomizePegOffsetIncrement = randomizePegOffsetIncrement;
    }

    public boolean isRandomizeSliceInterval() {
        return randomizeSliceInterval;
    }

    public void setRandomizeSliceInterval(boolean randomizeSliceInterval) {
        this.randomizeSliceInterval = randomizeSliceInterval;
    }

    public boolean isRandomizeSliceSize() {
        return randomizeSliceSize;
    }

    public void setRandomizeSliceSize(boolean randomizeSliceSize) {
        this.randomizeSliceSize = randomizeSliceSize;
    }

    public String getRequestClassification() {
        return requestClassification;
    }

    public void setRequestClassification(String requestClassification) {
        this.requestClassification = requestClassification;
    }

    public boolean isSEF() {
        return SEF;
    }

    public void setSEF(boolean SEF) {
        this.SEF = SEF;
    }

    public String getSalesDealerOrg() {
        return salesDealerOrg;
    }

    public void setSalesDealerOrg(String salesDealerOrg) {
        this.salesDealerOrg = salesDealerOrg;
    }

    public boolean isServerManaged() {
        return serverManaged;
    }

    public void setServerManaged(boolean serverManaged) {
        this.serverManaged = serverManaged;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * sliceInterval and minimumSliceInterval are set independently, and nothing here keeps the
     * interval at or above the minimum.
     */
    public long getSliceInterval() {
        return sliceInterval;
    }

    public void setSliceInterval(long sliceInterval) {
        this.sliceInterval = sliceInterval;
    }

    public double getSliceRegularSize() {
        return sliceRegularSize;
    }

    public void setSliceRegularSize(double sliceRegularSize) {
        this.sliceRegularSize = sliceRegularSize;
    }

    /**
     * sliceSize, sliceRegularSize and sliceTopOfBookPercent are unrelated fields here; no size is
     * derived from the percentage or from orderAmount.
     */
    public double getSliceSize() {
        return sliceSize;
    }

    public void setSliceSize(double sliceSize) {
        this.sliceSize = sliceSize;
    }

    public double getSliceTopOfBookPercent() {
        return sliceTopOfBookPercent;
    }

    /**
     * Accepts any double, including negative values or NaN; no range is enforced.
     */
    public void setSliceTopOfBookPercent(double sliceTopOfBookPercent) {
        this.sliceTopOfBookPercent = sliceTopOfBookPercent;
    }

    public String getSpotSpread() {
        return spotSpread;
    }

    public void setSpotSpread(String spotSpread) {
        this.spotSpread = spotSpread;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Overwrites status only; state keeps its previous value.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isStopLossTriggered() {
        return stopLossTriggered;
    }

    public void setStopLossTriggered(boolean stopLossTriggered) {
        this.stopLossTriggered = stopLossTriggered;
    }

    public boolean isStratgyOrder() {
        return stratgyOrder;
    }

    public void setStratgyOrder(boolean stratgyOrder) {
        this.stratgyOrder = stratgyOrder;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public Date getSubmittedDate() {
        return submittedDate;
    }

    /**
     * Stores the caller's Date instance, so later changes to it show through getSubmittedDate.
     */
    public void setSubmittedDate(Date submittedDate) {
        this.submittedDate = submittedDate;
    }

    public boolean isSuspended() {
        return suspended;
    }

    /**
     * Changes only the suspended flag; nothing here changes state or status alongside it.
     */
    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public String getTenor() {
        return tenor;
    }

    public void setTenor(String tenor) {
        this.tenor = tenor;
    }

    public String getTradeChannel() {
        return tradeChannel;
    }

    public void setTradeChannel(String tradeChannel) {
        this.tradeChannel = tradeChannel;
    }

    public String getTriggerMatch() {
        return triggerMatch;
    }

    public void setTriggerMatch(String triggerMatch) {
        this.triggerMatch = triggerMatch;
    }

    public double getTriggerRate() {
        return triggerRate;
    }

    public void setTriggerRate(double triggerRate) {
        this.triggerRate = triggerRate;
    }

    public int getTriggerType() {
        return triggerType;
    }

    /**
     * Stores any int without interpreting it, and triggerRate and triggerMatch are set by their
     * own calls.
     */
    public void setTriggerType(int triggerType) {
        this.triggerType = triggerType;
    }

    public String getUPI() {
        return UPI;
    }

    public void setUPI(String UPI) {
        this.UPI = UPI;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getVirtualServerName() {
        return virtualServerName;
    }

    /**
     * Like every setter in this class, stores the value as given, with no trimming or null check.
     */
    public void setVirtualServerName(String virtualServerName) {
        this.virtualServerName = virtualServerName;
    }
}
