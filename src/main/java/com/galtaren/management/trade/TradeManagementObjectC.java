/*
 * Gathers the monitored values of one trade into a single object: identifiers, parties, amounts,
 * rates, dates, timings and processing details, each a private field with a getter and setter. The
 * constructor's name goes straight to ManagementObjectC and nothing else is set, so object fields
 * begin null, doubles and longs zero, the int count 0 and booleans false. No setter validates,
 * converts or copies its argument, and no method computes one field from another, so callers keep
 * related values, such as near and far legs, consistent themselves.
 */
package com.galtaren.management.trade;

import com.galtaren.management.ManagementObjectC;
import com.galtaren.time.IdcDate;
import java.util.Date;
import java.util.List;

/**
 * Plain implementation of TradeManagementObject.
 */
public class TradeManagementObjectC extends ManagementObjectC implements TradeManagementObject {

    /**
     * Core identification and execution fields come first; ccyPair, rate and status are free text
     * with no format enforced here.
     */
    private String ccyPair;
    /**
     * The property name is corelationId in the field, getter and setter alike, so any reflective
     * or bean lookup must match that spelling.
     */
    private String corelationId;
    /**
     * A primitive double, so 0.0 means either a zero deal or a field never set; the two cannot be
     * told apart.
     */
    private double dealtAmount;
    /**
     * Long like responseTime below, while the round-trip and latency figures are strings; the
     * class states no unit for any of them.
     */
    private long executionTime;
    /**
     * Written both by setExternalDealID and by setExternalDealId at the end of the class; either
     * call replaces the value getExternalDealID returns.
     */
    private String externalDealID;
    private String orderID;
    /**
     * providerName, rateProvider and adaptorName are three independent strings; nothing here
     * requires them to agree or fills one from another.
     */
    private String providerName;
    private String rate;
    private String status;
    private String tradeTxnId;
    /**
     * Primitive booleans: buy and RFS read false until set, so an unset trade reads as neither buy
     * nor RFS.
     */
    private boolean buy;
    private boolean RFS;
    private String acceptedTier;
    private String adaptorName;
    private String applicationName;
    /**
     * A String, not a number: "3" is stored and returned as text and nothing counts attempts in
     * this class.
     */
    private String attempts;
    /**
     * One string; this class neither appends to it nor limits its length, so each setAuditTrail
     * call replaces the whole trail.
     */
    private String auditTrail;
    /**
     * Same name as the provider object's field but held separately; setting it here neither reads
     * nor changes any provider record.
     */
    private String bestQuoteStrategy;
    private String brokerForCptyA;
    /**
     * Acknowledgement id and status are separate strings; setting CHStatus leaves CHAckId
     * unchanged, and the same holds for SDRAckId and SDRStatus.
     */
    private String CHAckId;
    private String CHStatus;
    /**
     * A String, not a flag, so null, empty text and a user name are all possible values and none
     * is interpreted here.
     */
    private String cancelledByUser;
    private String clientName;
    /**
     * Client details are kept on the trade as text and are not linked to any session object's own
     * clientVersion.
     */
    private String clientTag;
    private String clientVersion;
    /**
     * counterparty, fiCounterparty, originatingCpty and the cptyA to cptyD fields are independent
     * strings; setting one fills in none of the others.
     */
    private String counterparty;
    /**
     * coveredDealId, coveredTradeLE and coveredTradeUser are set one by one; leaving any of them
     * unset keeps it null without error.
     */
    private String coveredDealId;
    private String coveredTradeLE;
    private String coveredTradeUser;
    /**
     * Defaults to false and is not tied to buy; setBuy leaves it untouched and nothing here keeps
     * the two flags in agreement.
     */
    private boolean cptyABuyingDealtCurrency;
    /**
     * LEI and Org values for cptyA and cptyB are stored side by side but never cross-checked.
     */
    private String cptyALEI;
    private String cptyAOrg;
    private String cptyBLEI;
    private String cptyBOrg;
    /**
     * cptyC and cptyD sit alongside cptyCOrg and cptyDOrg; null is allowed for any of the four.
     */
    private String cptyC;
    private String cptyCOrg;
    private String cptyD;
    private String cptyDOrg;
    /**
     * Usage figures such as cpuUsage and memoryUsage are text; "75%" and "0.75" are both accepted
     * unchanged.
     */
    private String cpuUsage;
    private String customerExecutionResponse;
    private String customerNetworkLatency;
    /**
     * Free text with no list of allowed values checked here.
     */
    private String dealType;
    private String description;
    /**
     * Exception fields carry text only; nothing is thrown or logged when they are set.
     */
    private String exceptionDescription;
    private String exceptionStatus;
    /**
     * Primitive, so the flag reads false, not excluded, until setExcludeInBlotter(true) is called.
     */
    private boolean excludeInBlotter;
    /**
     * Processing-time values such as this and rateProcessing are strings like the round-trip
     * fields, so units and format come from the caller.
     */
    private String executionProcessing;
    /**
     * Typed Object, unlike the other ids, so any value type can be stored; a reader must know what
     * was put in and cast to match, or meet a ClassCastException.
     */
    private Object externalRequestId;
    /**
     * Far-leg values sit beside the main ones: farDealtAmount against dealtAmount, farRate against
     * rate, farValueDate against valueDate. Nothing here derives one set from the other, so a
     * two-leg trade needs both sets filled separately.
     */
    private double farDealtAmount;
    private double farFwdPoint;
    private String farRate;
    private double farSettlementAmount;
    private String farSpotRate;
    private String farTenor;
    private String farUSI;
    /**
     * IdcDate rather than java.util.Date, as for fixingDate, tradeDate and valueDate, while
     * receivedDate and sentDate use java.util.Date.
     */
    private IdcDate farValueDate;
    private String fiCounterparty;
    /**
     * fixingDate and fixingTenor are set separately; a tenor string is not turned into a date
     * here.
     */
    private IdcDate fixingDate;
    private String fixingTenor;
    /**
     * A String rather than a boolean, so it can hold more than yes or no; null means it was never
     * set.
     */
    private String fresherQuoteUsed;
    private boolean historicalMatch;
    /**
     * Only stored; setting a reason does not change status, so the two are updated independently.
     */
    private String internalRejectReason;
    private String lastPollLatency;
    private boolean liftOrder;
    /**
     * makerOrderId, orderID and orderTxnId are three independent identifiers with no mapping kept
     * between them.
     */
    private String makerOrderId;
    /**
     * A single string; any structure inside it is up to the code that builds it, and no size limit
     * applies here.
     */
    private String marketSnapshot;
    private String memoryUsage;
    /**
     * Mid values pair with dealt ones, such as midFarFwdPoint with farFwdPoint; forward points are
     * doubles, while rates and spot rates are strings.
     */
    private double midFarFwdPoint;
    private String midFarRate;
    private String midFarSpotRate;
    private double midNearFwdPoint;
    private String midNearRate;
    private String midNearSpotRate;
    private double nearFwdPoint;
    private String nearSpotRate;
    private String nearTenor;
    /**
     * netTradeId holds one id while nettedTradeIds holds a list; the two are set separately and
     * not checked against each other.
     */
    private String netTradeId;
    /**
     * Raw List stored by reference: later adds or removes on the caller's list show in
     * getNettedTradeIds, and element types are unchecked.
     */
    private List nettedTradeIds;
    /**
     * The three nextRate fields are all strings, including nextRateReceivedAt, so that time is
     * neither a Date nor parsed.
     */
    private String nextRateCompare;
    private String nextRateGuid;
    private String nextRateReceivedAt;
    /**
     * A double, so an unset value reads 0.0 rather than null; nothing here averages anything, the
     * value is exactly what setOrderAverageRate received.
     */
    private double orderAverageRate;
    private String orderTxnId;
    private String orgName;
    /**
     * Originating counterparty, deal id and user are independent strings, null until set.
     */
    private String originatingCpty;
    private String originatingDealId;
    private String originatingUser;
    private String portfolioId;
    /**
     * Latency and round-trip figures, including providerRoundTrip and systemRoundTrip, are
     * strings, so "12" and "12ms" are equally accepted; comparing them as numbers needs parsing by
     * the caller.
     */
    private String providerExecutionResponse;
    private String providerNetworkLatency;
    private String providerRoundTrip;
    private String providerSystemRoundTrip;
    private String rateProcessing;
    private String rateProvider;
    /**
     * rateTakenGuid, userAcceptedGuid and nextRateGuid are stored as given; no comparison between
     * them happens in this class.
     */
    private String rateTakenGuid;
    /**
     * receivedDate and sentDate hold mutable java.util.Date objects by reference; changing such a
     * Date after setting it changes this record too.
     */
    private Date receivedDate;
    /**
     * Kept apart from dealtAmount; for example setting this to 1000000 and dealtAmount to 600000
     * keeps both numbers, and no difference is computed here.
     */
    private double requestDealtAmount;
    private long responseTime;
    /**
     * The three risk-position fields are independent: riskPositionsCount of 0 with
     * riskPositionTotalAmount of 5.0 is accepted, since nothing checks or derives one from
     * another.
     */
    private double riskPositionTotalAmount;
    private double riskPositionsAvgRate;
    /**
     * An int, so values above 2147483647 cannot be held; the setter also takes an int, so the
     * caller meets that limit first.
     */
    private int riskPositionsCount;
    private String roundTrip;
    private String SDRAckId;
    private String SDRStatus;
    private boolean SEF;
    /**
     * salesDealerLegalEntity and salesDealerOrg are set one at a time and not checked for
     * consistency.
     */
    private String salesDealerLegalEntity;
    private String salesDealerOrg;
    private Date sentDate;
    private double settlementAmount;
    /**
     * Stored, not converted: setting settlementAmount to 100.0 leaves this at 0.0 until it is set
     * separately.
     */
    private double settlementAmountAsUSD;
    /**
     * Raw List; the compiler does not restrict its elements, and the list is kept by reference
     * rather than copied.
     */
    private List sspTradeLegs;
    /**
     * Plain string; the class keeps no map from stream id to anything else.
     */
    private String streamId;
    private String systemRoundTrip;
    /**
     * A String here, while session objects take their login channel as an Integer; no conversion
     * happens between them.
     */
    private String tradeChannel;
    private IdcDate tradeDate;
    /**
     * The lower-case c carries into getTradeclassification and setTradeclassification, from which
     * bean tools derive the property name.
     */
    private String tradeclassification;
    private String tradingParty;
    /**
     * UPI, USI and farUSI are separate strings; each identifier is set on its own.
     */
    private String UPI;
    private String USI;
    private String userAcceptedGuid;
    private String userName;
    private IdcDate valueDate;
    private String virtualServerName;

    /**
     * No other field is initialised here, so a trade built this way reads as empty until its
     * setters run.
     */
    public TradeManagementObjectC(String name) {
        super(name);
    }

    public String getCcyPair() {
        return ccyPair;
    }

    public void setCcyPair(String ccyPair) {
        this.ccyPair = ccyPair;
    }

    public String getCorelationId() {
        return corelationId;
    }

    public void setCorelationId(String corelationId) {
        this.corelationId = corelationId;
    }

    public double getDealtAmount() {
        return dealtAmount;
    }

    public void setDealtAmount(double dealtAmount) {
        this.dealtAmount = dealtAmount;
    }

    /**
     * Returns 0 until set, which cannot be told apart from a real zero.
     */
    public long getExecutionTime() {
        return executionTime;
    }

    public void setExecutionTime(long executionTime) {
        this.executionTime = executionTime;
    }

    public String getExternalDealID() {
        return externalDealID;
    }

    public void setExternalDealID(String externalDealID) {
        this.externalDealID = externalDealID;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTradeTxnId() {
        return tradeTxnId;
    }

    public void setTradeTxnId(String tradeTxnId) {
        this.tradeTxnId = tradeTxnId;
    }

    public boolean isBuy() {
        return buy;
    }

    public void setBuy(boolean buy) {
        this.buy = buy;
    }

    public boolean isRFS() {
        return RFS;
    }

    public void setRFS(boolean RFS) {
        this.RFS = RFS;
    }

    public String getAcceptedTier() {
        return acceptedTier;
    }

    public void setAcceptedTier(String acceptedTier) {
        this.acceptedTier = acceptedTier;
    }

    public String getAdaptorName() {
        return adaptorName;
    }

    public void setAdaptorName(String adaptorName) {
        this.adaptorName = adaptorName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getAttempts() {
        return attempts;
    }

    public void setAttempts(String attempts) {
        this.attempts = attempts;
    }

    public String getAuditTrail() {
        return auditTrail;
    }

    public void setAuditTrail(String auditTrail) {
        this.auditTrail = auditTrail;
    }

    public String getBestQuoteStrategy() {
        return bestQuoteStrategy;
    }

    public void setBestQuoteStrategy(String bestQuoteStrategy) {
        this.bestQuoteStrategy = bestQuoteStrategy;
    }

    public String getBrokerForCptyA() {
        return brokerForCptyA;
    }

    public void setBrokerForCptyA(String brokerForCptyA) {
        this.brokerForCptyA = brokerForCptyA;
    }

    public String getCHAckId() {
        return CHAckId;
    }

    public void setCHAckId(String CHAckId) {
        this.CHAckId = CHAckId;
    }

    public String getCHStatus() {
        return CHStatus;
    }

    public void setCHStatus(String CHStatus) {
        this.CHStatus = CHStatus;
    }

    public String getCancelledByUser() {
        return cancelledByUser;
    }

    public void setCancelledByUser(String cancelledByUser) {
        this.cancelledByUser = cancelledByUser;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientTag() {
        return clientTag;
    }

    public void setClientTag(String clientTag) {
        this.clientTag = clientTag;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getCounterparty() {
        return counterparty;
    }

    public void setCounterparty(String counterparty) {
        this.counterparty = counterparty;
    }

    public String getCoveredDealId() {
        return coveredDealId;
    }

    public void setCoveredDealId(String coveredDealId) {
        this.coveredDealId = coveredDealId;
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

    public boolean isCptyABuyingDealtCurrency() {
        return cptyABuyingDealtCurrency;
    }

    public void setCptyABuyingDealtCurrency(boolean cptyABuyingDealtCurrency) {
        this.cptyABuyingDealtCurrency = cptyABuyingDealtCurrency;
    }

    public String getCptyALEI() {
        return cptyALEI;
    }

    public void setCptyALEI(String cptyALEI) {
        this.cptyALEI = cptyALEI;
    }

    public String getCptyAOrg() {
        return cptyAOrg;
    }

    public void setCptyAOrg(String cptyAOrg) {
        this.cptyAOrg = cptyAOrg;
    }

    public String getCptyBLEI() {
        return cptyBLEI;
    }

    public void setCptyBLEI(String cptyBLEI) {
        this.cptyBLEI = cptyBLEI;
    }

    public String getCptyBOrg() {
        return cptyBOrg;
    }

    public void setCptyBOrg(String cptyBOrg) {
        this.cptyBOrg = cptyBOrg;
    }

    public String getCptyC() {
        return cptyC;
    }

    public void setCptyC(String cptyC) {
        this.cptyC = cptyC;
    }

    public String getCptyCOrg() {
        return cptyCOrg;
    }

    public void setCptyCOrg(String cptyCOrg) {
        this.cptyCOrg = cptyCOrg;
    }

    public String getCptyD() {
        return cptyD;
    }

    public void setCptyD(String cptyD) {
        this.cptyD = cptyD;
    }

    public String getCptyDOrg() {
        return cptyDOrg;
    }

    public void setCptyDOrg(String cptyDOrg) {
        this.cptyDOrg = cptyDOrg;
    }

    public String getCpuUsage() {
        return cpuUsage;
    }

    public void setCpuUsage(String cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    public String getCustomerExecutionResponse() {
        return customerExecutionResponse;
    }

    public void setCustomerExecutionResponse(String customerExecutionResponse) {
        this.customerExecutionResponse = customerExecutionResponse;
    }

    public String getCustomerNetworkLatency() {
        return customerNetworkLatency;
    }

    public void setCustomerNetworkLatency(String customerNetworkLatency) {
        this.customerNetworkLatency = customerNetworkLatency;
    }

    public String getDealType() {
        return dealType;
    }

    public void setDealType(String dealType) {
        this.dealType = dealType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExceptionDescription() {
        return exceptionDescription;
    }

    public void setExceptionDescription(String exceptionDescription) {
        this.exceptionDescription = exceptionDescription;
    }

    public String getExceptionStatus() {
        return exceptionStatus;
    }

    public void setExceptionStatus(String exceptionStatus) {
        this.exceptionStatus = exceptionStatus;
    }

    public boolean isExcludeInBlotter() {
        return excludeInBlotter;
    }

    public void setExcludeInBlotter(boolean excludeInBlotter) {
        this.excludeInBlotter = excludeInBlotter;
    }

    public String getExecutionProcessing() {
        return executionProcessing;
    }

    public void setExecutionProcessing(String executionProcessing) {
        this.executionProcessing = executionProcessing;
    }

    public Object getExternalRequestId() {
        return externalRequestId;
    }

    /**
     * Accepts any object, including null; nothing is converted to text here.
     */
    public void setExternalRequestId(Object externalRequestId) {
        this.externalRequestId = externalRequestId;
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

    public String getFarRate() {
        return farRate;
    }

    public void setFarRate(String farRate) {
        this.farRate = farRate;
    }

    public double getFarSettlementAmount() {
        return farSettlementAmount;
    }

    public void setFarSettlementAmount(double farSettlementAmount) {
        this.farSettlementAmount = farSettlementAmount;
    }

    public String getFarSpotRate() {
        return farSpotRate;
    }

    public void setFarSpotRate(String farSpotRate) {
        this.farSpotRate = farSpotRate;
    }

    public String getFarTenor() {
        return farTenor;
    }

    public void setFarTenor(String farTenor) {
        this.farTenor = farTenor;
    }

    public String getFarUSI() {
        return farUSI;
    }

    public void setFarUSI(String farUSI) {
        this.farUSI = farUSI;
    }

    public IdcDate getFarValueDate() {
        return farValueDate;
    }

    public void setFarValueDate(IdcDate farValueDate) {
        this.farValueDate = farValueDate;
    }

    public String getFiCounterparty() {
        return fiCounterparty;
    }

    public void setFiCounterparty(String fiCounterparty) {
        this.fiCounterparty = fiCounterparty;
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

    public String getFresherQuoteUsed() {
        return fresherQuoteUsed;
    }

    public void setFresherQuoteUsed(String fresherQuoteUsed) {
        this.fresherQuoteUsed = fresherQuoteUsed;
    }

    public boolean isHistoricalMatch() {
        return historicalMatch;
    }

    public void setHistoricalMatch(boolean historicalMatch) {
        this.historicalMatch = historicalMatch;
    }

    public String getInternalRejectReason() {
        return internalRejectReason;
    }

    public void setInternalRejectReason(String internalRejectReason) {
        this.internalRejectReason = internalRejectReason;
    }

    public String getLastPollLatency() {
        return lastPollLatency;
    }

    public void setLastPollLatency(String lastPollLatency) {
        this.lastPollLatency = lastPollLatency;
    }

    public boolean isLiftOrder() {
        return liftOrder;
    }

    public void setLiftOrder(boolean liftOrder) {
        this.liftOrder = liftOrder;
    }

    public String getMakerOrderId() {
        return makerOrderId;
    }

    public void setMakerOrderId(String makerOrderId) {
        this.makerOrderId = makerOrderId;
    }

    public String getMarketSnapshot() {
        return marketSnapshot;
    }

    public void setMarketSnapshot(String marketSnapshot) {
        this.marketSnapshot = marketSnapshot;
    }

    public String getMemoryUsage() {
        return memoryUsage;
    }

    public void setMemoryUsage(String memoryUsage) {
        this.memoryUsage = memoryUsage;
    }

    public double getMidFarFwdPoint() {
        return midFarFwdPoint;
    }

    public void setMidFarFwdPoint(double midFarFwdPoint) {
        this.midFarFwdPoint = midFarFwdPoint;
    }

    public String getMidFarRate() {
        return midFarRate;
    }

    public void setMidFarRate(String midFarRate) {
        this.midFarRate = midFarRate;
    }

    public String getMidFarSpotRate() {
        return midFarSpotRate;
    }

    public void setMidFarSpotRate(String midFarSpotRate) {
        this.midFarSpotRate = midFarSpotRate;
    }

    public double getMidNearFwdPoint() {
        return midNearFwdPoint;
    }

    public void setMidNearFwdPoint(double midNearFwdPoint) {
        this.midNearFwdPoint = midNearFwdPoint;
    }

    public String getMidNearRate() {
        return midNearRate;
    }

    public void setMidNearRate(String midNearRate) {
        this.midNearRate = midNearRate;
    }

    public String getMidNearSpotRate() {
        return midNearSpotRate;
    }

    public void setMidNearSpotRate(String midNearSpotRate) {
        this.midNearSpotRate = midNearSpotRate;
    }

    public double getNearFwdPoint() {
        return nearFwdPoint;
    }

    public void setNearFwdPoint(double nearFwdPoint) {
        this.nearFwdPoint = nearFwdPoint;
    }

    public String getNearSpotRate() {
        return nearSpotRate;
    }

    public void setNearSpotRate(String nearSpotRate) {
        this.nearSpotRate = nearSpotRate;
    }

    public String getNearTenor() {
        return nearTenor;
    }

    public void setNearTenor(String nearTenor) {
        this.nearTenor = nearTenor;
    }

    public String getNetTradeId() {
        return netTradeId;
    }

    public void setNetTradeId(String netTradeId) {
        this.netTradeId = netTradeId;
    }

    /**
     * Returns the same List object that was set, not a copy, so callers editing it change this
     * trade's data.
     */
    public List getNettedTradeIds() {
        return nettedTradeIds;
    }

    public void setNettedTradeIds(List nettedTradeIds) {
        this.nettedTradeIds = nettedTradeIds;
    }

    public String getNextRateCompare() {
        return nextRateCompare;
    }

    public void setNextRateCompare(String nextRateCompare) {
        this.nextRateCompare = nextRateCompare;
    }

    public String getNextRateGuid() {
        return nextRateGuid;
    }

    public void setNextRateGuid(String nextRateGuid) {
        this.nextRateGuid = nextRateGuid;
    }

    public String getNextRateReceivedAt() {
        return nextRateReceivedAt;
    }

    public void setNextRateReceivedAt(String nextRateReceivedAt) {
        this.nextRateReceivedAt = nextRateReceivedAt;
    }

    public double getOrderAverageRate() {
        return orderAverageRate;
    }

    public void setOrderAverageRate(double orderAverageRate) {
        this.orderAverageRate = orderAverageRate;
    }

    public String getOrderTxnId() {
        return orderTxnId;
    }

    public void setOrderTxnId(String orderTxnId) {
        this.orderTxnId = orderTxnId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOriginatingCpty() {
        return originatingCpty;
    }

    public void setOriginatingCpty(String originatingCpty) {
        this.originatingCpty = originatingCpty;
    }

    public String getOriginatingDealId() {
        return originatingDealId;
    }

    public void setOriginatingDealId(String originatingDealId) {
        this.originatingDealId = originatingDealId;
    }

    public String getOriginatingUser() {
        return originatingUser;
    }

    public void setOriginatingUser(String originatingUser) {
        this.originatingUser = originatingUser;
    }

    public String getPortfolioId() {
        return portfolioId;
    }

    public void setPortfolioId(String portfolioId) {
        this.portfolioId = portfolioId;
    }

    public String getProviderExecutionResponse() {
        return providerExecutionResponse;
    }

    public void setProviderExecutionResponse(String providerExecutionResponse) {
        this.providerExecutionResponse = providerExecutionResponse;
    }

    public String getProviderNetworkLatency() {
        return providerNetworkLatency;
    }

    public void setProviderNetworkLatency(String providerNetworkLatency) {
        this.providerNetworkLatency = providerNetworkLatency;
    }

    public String getProviderRoundTrip() {
        return providerRoundTrip;
    }

    public void setProviderRoundTrip(String providerRoundTrip) {
        this.providerRoundTrip = providerRoundTrip;
    }

    public String getProviderSystemRoundTrip() {
        return providerSystemRoundTrip;
    }

    public void setProviderSystemRoundTrip(String providerSystemRoundTrip) {
        this.providerSystemRoundTrip = providerSystemRoundTrip;
    }

    public String getRateProcessing() {
        return rateProcessing;
    }

    public void setRateProcessing(String rateProcessing) {
        this.rateProcessing = rateProcessing;
    }

    public String getRateProvider() {
        return rateProvider;
    }

    public void setRateProvider(String rateProvider) {
        this.rateProvider = rateProvider;
    }

    public String getRateTakenGuid() {
        return rateTakenGuid;
    }

    public void setRateTakenGuid(String rateTakenGuid) {
        this.rateTakenGuid = rateTakenGuid;
    }

    public Date getReceivedDate() {
        return receivedDate;
    }

    public void setReceivedDate(Date receivedDate) {
        this.receivedDate = receivedDate;
    }

    public double getRequestDealtAmount() {
        return requestDealtAmount;
    }

    public void setRequestDealtAmount(double requestDealtAmount) {
        this.requestDealtAmount = requestDealtAmount;
    }

    public long getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public double getRiskPositionTotalAmount() {
        return riskPositionTotalAmount;
    }

    public void setRiskPositionTotalAmount(double riskPositionTotalAmount) {
        this.riskPositionTotalAmount = riskPositionTotalAmount;
    }

    public double getRiskPositionsAvgRate() {
        return riskPositionsAvgRate;
    }

    public void setRiskPositionsAvgRate(double riskPositionsAvgRate) {
        this.riskPositionsAvgRate = riskPositionsAvgRate;
    }

    public int getRiskPositionsCount() {
        return riskPositionsCount;
    }

    public void setRiskPositionsCount(int riskPositionsCount) {
        this.riskPositionsCount = riskPositionsCount;
    }

    public String getRoundTrip() {
        return roundTrip;
    }

    public void setRoundTrip(String roundTrip) {
        this.roundTrip = roundTrip;
    }

    public String getSDRAckId() {
        return SDRAckId;
    }

    public void setSDRAckId(String SDRAckId) {
        this.SDRAckId = SDRAckId;
    }

    public String getSDRStatus() {
        return SDRStatus;
    }

    public void setSDRStatus(String SDRStatus) {
        this.SDRStatus = SDRStatus;
    }

    public boolean isSEF() {
        return SEF;
    }

    public void setSEF(boolean SEF) {
        this.SEF = SEF;
    }

    public String getSalesDealerLegalEntity() {
        return salesDealerLegalEntity;
    }

    public void setSalesDealerLegalEntity(String salesDealerLegalEntity) {
        this.salesDealerLegalEntity = salesDealerLegalEntity;
    }

    public String getSalesDealerOrg() {
        return salesDealerOrg;
    }

    public void setSalesDealerOrg(String salesDealerOrg) {
        this.salesDealerOrg = salesDealerOrg;
    }

    public Date getSentDate() {
        return sentDate;
    }

    public void setSentDate(Date sentDate) {
        this.sentDate = sentDate;
    }

    public double getSettlementAmount() {
        return settlementAmount;
    }

    public void setSettlementAmount(double settlementAmount) {
        this.settlementAmount = settlementAmount;
    }

    public double getSettlementAmountAsUSD() {
        return settlementAmountAsUSD;
    }

    public void setSettlementAmountAsUSD(double settlementAmountAsUSD) {
        this.settlementAmountAsUSD = settlementAmountAsUSD;
    }

    /**
     * Hands back the stored list itself; a caller that sorts or clears it alters this record.
     */
    public List getSspTradeLegs() {
        return sspTradeLegs;
    }

    public void setSspTradeLegs(List sspTradeLegs) {
        this.sspTradeLegs = sspTradeLegs;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getSystemRoundTrip() {
        return systemRoundTrip;
    }

    public void setSystemRoundTrip(String systemRoundTrip) {
        this.systemRoundTrip = systemRoundTrip;
    }

    public String getTradeChannel() {
        return tradeChannel;
    }

    public void setTradeChannel(String tradeChannel) {
        this.tradeChannel = tradeChannel;
    }

    public IdcDate getTradeDate() {
        return tradeDate;
    }

    public void setTradeDate(IdcDate tradeDate) {
        this.tradeDate = tradeDate;
    }

    public String getTradeclassification() {
        return tradeclassification;
    }

    public void setTradeclassification(String tradeclassification) {
        this.tradeclassification = tradeclassification;
    }

    public String getTradingParty() {
        return tradingParty;
    }

    public void setTradingParty(String tradingParty) {
        this.tradingParty = tradingParty;
    }

    public String getUPI() {
        return UPI;
    }

    public void setUPI(String UPI) {
        this.UPI = UPI;
    }

    public String getUSI() {
        return USI;
    }

    public void setUSI(String USI) {
        this.USI = USI;
    }

    public String getUserAcceptedGuid() {
        return userAcceptedGuid;
    }

    public void setUserAcceptedGuid(String userAcceptedGuid) {
        this.userAcceptedGuid = userAcceptedGuid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public IdcDate getValueDate() {
        return valueDate;
    }

    public void setValueDate(IdcDate valueDate) {
        this.valueDate = valueDate;
    }

    public String getVirtualServerName() {
        return virtualServerName;
    }

    public void setVirtualServerName(String virtualServerName) {
        this.virtualServerName = virtualServerName;
    }

    /**
     * Second setter for externalDealID, differing from setExternalDealID only in the case of its
     * last letters; both store to the same field, so a call to either overwrites the other's
     * value.
     */
    public void setExternalDealId(String v) {
        this.externalDealID = v;
    }
}
