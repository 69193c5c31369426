/*
 * Mutable trade record. Each instance gets a random GUID at construction, starts with an empty leg
 * list, and keeps free-form properties and per-name external ids in two concurrent maps. All other
 * state sits in plain fields for parties, reporting ids, client metrics and a long run of
 * Timestamps for the steps of a quote and order flow. Each setter stores its argument as given and
 * each getter returns it, with no validation or copying. Only the two maps are built for
 * concurrent writers; the plain fields carry no synchronization or volatile.
 */
package com.galtaren.finance.trade;

import com.galtaren.finance.counterparty.Counterparty;
import com.galtaren.finance.dealing.Request;
import com.galtaren.finance.dealing.RequestClassification;
import com.galtaren.time.IdcDate;
import com.galtaren.user.Organization;
import com.galtaren.user.User;
import com.galtaren.workflow.WorkflowStateMap;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plain implementation of Trade.
 */
public class TradeC implements Trade {

    /**
     * Built once per instance from 'T' plus the 36-character text of a random UUID, 37 characters
     * in all. The field is private and has no setter, so the id stays fixed for the life of the
     * object.
     */
    private String GUID = "T" + UUID.randomUUID().toString();
    /**
     * Raw collection that starts as an empty ArrayList and is handed out live by getTradeLegs, so
     * callers add legs through it directly. FXSSPTradeC casts each element to FXLeg while
     * searching, so for that subclass any other element throws ClassCastException.
     */
    private Collection tradeLegs = new ArrayList();
    /**
     * ConcurrentHashMap refuses null keys and values, which is why setProperty turns a null value
     * into a removal. A null key makes getProperty and setProperty throw NullPointerException.
     */
    private final Map<String, Object> properties = new ConcurrentHashMap<String, Object>();
    /**
     * Same map type, but setExternalSystemId passes its id straight to put, so a null id throws
     * NullPointerException instead of clearing the name. A null name throws in both accessors.
     */
    private final Map<String, ExternalSystemId> externalSystemIds = new ConcurrentHashMap<String, ExternalSystemId>();
    /**
     * The identifier and status strings below are free text stored as given and are null until
     * set; nothing here checks their format.
     */
    private String channel;
    private String clearingHouseAckId;
    private String clearingHouseTradeStatus;
    private Organization clearingHouse;
    /**
     * These usage and latency counts are primitive ints, so an unset value reads as 0, the same as
     * a measured zero.
     */
    private int clientCPUUsage;
    private int clientMemoryUsage;
    private int clientPollLatency;
    private String clientTag;
    /**
     * Counterparty slots A to D are held independently, and nothing keeps the LEI strings in step
     * with the matching Counterparty objects.
     */
    private Counterparty counterpartyA;
    private String counterpartyALEI;
    private Counterparty counterpartyB;
    private String counterpartyBLEI;
    private Counterparty counterpartyC;
    private Counterparty counterpartyD;
    private String coveredTradeTxId;
    /**
     * java.util.Date is mutable and the getter returns this same object, so changing a returned
     * date changes the trade; the same holds for executionDateTime.
     */
    private Date createdDate;
    private User entryUser;
    private Date executionDateTime;
    private int executionFlags;
    private String makerOrderId;
    /**
     * Null until set; the getter returns the stored list itself, so edits made through it show up
     * here.
     */
    private List<String> nettedTradeIds;
    /**
     * Primitive char, so it reads as the char value 0 before any set.
     */
    private char nextQuoteCompareToMatch;
    private String nextQuoteEvent;
    private int noOfAttemptsByClient;
    /**
     * Boxed Long, so null means unset, and assigning the getter's result to a primitive long
     * throws NullPointerException in that case; originatingUserId behaves the same way.
     */
    private Long originatingCptyId;
    private String originatingOrderId;
    private Long originatingUserId;
    private String portfolioRefId;
    private Counterparty reportingParty;
    private Request request;
    private String SDRAckId;
    private String SDRTradeStatus;
    private Organization SDR;
    private Counterparty salesDealerCounterparty;
    private User salesDealerUser;
    private Double settledAmountInUSD;
    /**
     * Typed Object, so any value is accepted and readers must cast it to the type they expect.
     */
    private Object state;
    private String stream;
    private RequestClassification tradeClassification;
    private IdcDate tradeDate;
    private String transactionID;
    private String UPI;
    private String USILinkId;
    private String virtualServer;
    private WorkflowStateMap workflowStateMap;
    /**
     * Primitive flags that read false until set.
     */
    private boolean SEF;
    private boolean blockTrade;
    /**
     * All Timestamp fields start null. Each records one moment supplied by callers, and nothing
     * here orders them or checks one against another.
     */
    private Timestamp acptRecvdByAdpt;
    private Timestamp acptRecvdByApp;
    private Timestamp acptSentByAdpt;
    private Timestamp acptSentByApp;
    private Timestamp acptSentByUser;
    private Timestamp cnfrmByUser;
    private Timestamp JMSProxyWaitTime;
    private Timestamp nxtRateRecvdByApp;
    private Timestamp OAOrderMatchedByAdaptor;
    private Timestamp OAOrderPublishedByAdaptor;
    private Timestamp OAOrderReceivedByAdaptor;
    private Timestamp ordMtchdByApp;
    private Timestamp ordRecvdByApp;
    private Timestamp quoteCreatedByApp;
    private Timestamp rateAcptByUser;
    private Timestamp rateAggrtByApp;
    private Timestamp rateDsplyByUser;
    private Timestamp rateEffective;
    private Timestamp rateQueriedByUser;
    private Timestamp rateRecvdByAdpt;
    private Timestamp rateRecvdByApp;
    private Timestamp rateRecvdByPrxy;
    private Timestamp rateRecvdByUser;
    private Timestamp rateSentByAdpt;
    private Timestamp rateSentByApp;
    private Timestamp rateSentByPrxy;
    private Timestamp respSentByAdpt;
    private Timestamp rjctRecvdByApp;
    private Timestamp rjctRecvdFrmPrvdr;
    private Timestamp rjctSentByApp;
    /**
     * Plain int kept among the Timestamps; it is not computed from them.
     */
    private int userLatency;
    private Timestamp vrfyRecvdByApp;
    private Timestamp vrfyRecvdFrmPrvdr;
    private Timestamp vrfySentByApp;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getClearingHouseAckId() {
        return clearingHouseAckId;
    }

    public void setClearingHouseAckId(String clearingHouseAckId) {
        this.clearingHouseAckId = clearingHouseAckId;
    }

    public String getClearingHouseTradeStatus() {
        return clearingHouseTradeStatus;
    }

    public void setClearingHouseTradeStatus(String clearingHouseTradeStatus) {
        this.clearingHouseTradeStatus = clearingHouseTradeStatus;
    }

    public Organization getClearingHouse() {
        return clearingHouse;
    }

    public void setClearingHouse(Organization clearingHouse) {
        this.clearingHouse = clearingHouse;
    }

    public int getClientCPUUsage() {
        return clientCPUUsage;
    }

    public void setClientCPUUsage(int clientCPUUsage) {
        this.clientCPUUsage = clientCPUUsage;
    }

    public int getClientMemoryUsage() {
        return clientMemoryUsage;
    }

    public void setClientMemoryUsage(int clientMemoryUsage) {
        this.clientMemoryUsage = clientMemoryUsage;
    }

    public int getClientPollLatency() {
        return clientPollLatency;
    }

    public void setClientPollLatency(int clientPollLatency) {
        this.clientPollLatency = clientPollLatency;
    }

    public String getClientTag() {
        return clientTag;
    }

    public void setClientTag(String clientTag) {
        this.clientTag = clientTag;
    }

    public Counterparty getCounterpartyA() {
        return counterpartyA;
    }

    public void setCounterpartyA(Counterparty counterpartyA) {
        this.counterpartyA = counterpartyA;
    }

    public String getCounterpartyALEI() {
        return counterpartyALEI;
    }

    public void setCounterpartyALEI(String counterpartyALEI) {
        this.counterpartyALEI = counterpartyALEI;
    }

    public Counterparty getCounterpartyB() {
        return counterpartyB;
    }

    public void setCounterpartyB(Counterparty counterpartyB) {
        this.counterpartyB = counterpartyB;
    }

    public String getCounterpartyBLEI() {
        return counterpartyBLEI;
    }

    public void setCounterpartyBLEI(String counterpartyBLEI) {
        this.counterpartyBLEI = counterpartyBLEI;
    }

    public Counterparty getCounterpartyC() {
        return counterpartyC;
    }

    public void setCounterpartyC(Counterparty counterpartyC) {
        this.counterpartyC = counterpartyC;
    }

    public Counterparty getCounterpartyD() {
        return counterpartyD;
    }

    public void setCounterpartyD(Counterparty counterpartyD) {
        this.counterpartyD = counterpartyD;
    }

    public String getCoveredTradeTxId() {
        return coveredTradeTxId;
    }

    public void setCoveredTradeTxId(String coveredTradeTxId) {
        this.coveredTradeTxId = coveredTradeTxId;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public User getEntryUser() {
        return entryUser;
    }

    public void setEntryUser(User entryUser) {
        this.entryUser = entryUser;
    }

    public Date getExecutionDateTime() {
        return executionDateTime;
    }

    public void setExecutionDateTime(Date executionDateTime) {
        this.executionDateTime = executionDateTime;
    }

    /**
     * Holds whatever flags the caller set, 0 until then; this class defines no flag values or bit
     * tests.
     */
    public int getExecutionFlags() {
        return executionFlags;
    }

    public void setExecutionFlags(int executionFlags) {
        this.executionFlags = executionFlags;
    }

    public String getMakerOrderId() {
        return makerOrderId;
    }

    public void setMakerOrderId(String makerOrderId) {
        this.makerOrderId = makerOrderId;
    }

    public List<String> getNettedTradeIds() {
        return nettedTradeIds;
    }

    public void setNettedTradeIds(List<String> nettedTradeIds) {
        this.nettedTradeIds = nettedTradeIds;
    }

    public char getNextQuoteCompareToMatch() {
        return nextQuoteCompareToMatch;
    }

    public void setNextQuoteCompareToMatch(char nextQuoteCompareToMatch) {
        this.nextQuoteCompareToMatch = nextQuoteCompareToMatch;
    }

    public String getNextQuoteEvent() {
        return nextQuoteEvent;
    }

    public void setNextQuoteEvent(String nextQuoteEvent) {
        this.nextQuoteEvent = nextQuoteEvent;
    }

    /**
     * Nothing here increments this count; it changes only through the setter.
     */
    public int getNoOfAttemptsByClient() {
        return noOfAttemptsByClient;
    }

    public void setNoOfAttemptsByClient(int noOfAttemptsByClient) {
        this.noOfAttemptsByClient = noOfAttemptsByClient;
    }

    /**
     * Returns the boxed value or null. Compare two of these with equals, since == on Long compares
     * object identity outside the cached range -128 to 127.
     */
    public Long getOriginatingCptyId() {
        return originatingCptyId;
    }

    public void setOriginatingCptyId(Long originatingCptyId) {
        this.originatingCptyId = originatingCptyId;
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

    public String getPortfolioRefId() {
        return portfolioRefId;
    }

    public void setPortfolioRefId(String portfolioRefId) {
        this.portfolioRefId = portfolioRefId;
    }

    public Counterparty getReportingParty() {
        return reportingParty;
    }

    public void setReportingParty(Counterparty reportingParty) {
        this.reportingParty = reportingParty;
    }

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public String getSDRAckId() {
        return SDRAckId;
    }

    public void setSDRAckId(String SDRAckId) {
        this.SDRAckId = SDRAckId;
    }

    public String getSDRTradeStatus() {
        return SDRTradeStatus;
    }

    public void setSDRTradeStatus(String SDRTradeStatus) {
        this.SDRTradeStatus = SDRTradeStatus;
    }

    public Organization getSDR() {
        return SDR;
    }

    public void setSDR(Organization SDR) {
        this.SDR = SDR;
    }

    public Counterparty getSalesDealerCounterparty() {
        return salesDealerCounterparty;
    }

    public void setSalesDealerCounterparty(Counterparty salesDealerCounterparty) {
        this.salesDealerCounterparty = salesDealerCounterparty;
    }

    public User getSalesDealerUser() {
        return salesDealerUser;
    }

    public void setSalesDealerUser(User salesDealerUser) {
        this.salesDealerUser = salesDealerUser;
    }

    /**
     * Null means no amount was set, which is distinct from 0.0; unboxing a null result throws
     * NullPointerException.
     */
    public Double getSettledAmountInUSD() {
        return settledAmountInUSD;
    }

    public void setSettledAmountInUSD(Double settledAmountInUSD) {
        this.settledAmountInUSD = settledAmountInUSD;
    }

    public Object getState() {
        return state;
    }

    public void setState(Object state) {
        this.state = state;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    public RequestClassification getTradeClassification() {
        return tradeClassification;
    }

    public void setTradeClassification(RequestClassification tradeClassification) {
        this.tradeClassification = tradeClassification;
    }

    public IdcDate getTradeDate() {
        return tradeDate;
    }

    public void setTradeDate(IdcDate tradeDate) {
        this.tradeDate = tradeDate;
    }

    /**
     * Returns the live collection, not a copy. After setTradeLegs(null) this returns null, and
     * FXSSPTradeC's search then throws NullPointerException.
     */
    public Collection getTradeLegs() {
        return tradeLegs;
    }

    /**
     * Replaces the reference outright, so legs held only in the previous collection are no longer
     * reachable through this trade.
     */
    public void setTradeLegs(Collection tradeLegs) {
        this.tradeLegs = tradeLegs;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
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

    public String getVirtualServer() {
        return virtualServer;
    }

    public void setVirtualServer(String virtualServer) {
        this.virtualServer = virtualServer;
    }

    public WorkflowStateMap getWorkflowStateMap() {
        return workflowStateMap;
    }

    public void setWorkflowStateMap(WorkflowStateMap workflowStateMap) {
        this.workflowStateMap = workflowStateMap;
    }

    public boolean isSEF() {
        return SEF;
    }

    public void setSEF(boolean SEF) {
        this.SEF = SEF;
    }

    public boolean isBlockTrade() {
        return blockTrade;
    }

    public void setBlockTrade(boolean blockTrade) {
        this.blockTrade = blockTrade;
    }

    /**
     * This and the Timestamp accessors that follow store and hand back the caller's object itself,
     * so later edits to that object move the recorded moment.
     */
    public Timestamp getAcptRecvdByAdpt() {
        return acptRecvdByAdpt;
    }

    public void setAcptRecvdByAdpt(Timestamp acptRecvdByAdpt) {
        this.acptRecvdByAdpt = acptRecvdByAdpt;
    }

    public Timestamp getAcptRecvdByApp() {
        return acptRecvdByApp;
    }

    public void setAcptRecvdByApp(Timestamp acptRecvdByApp) {
        this.acptRecvdByApp = acptRecvdByApp;
    }

    public Timestamp getAcptSentByAdpt() {
        return acptSentByAdpt;
    }

    public void setAcptSentByAdpt(Timestamp acptSentByAdpt) {
        this.acptSentByAdpt = acptSentByAdpt;
    }

    public Timestamp getAcptSentByApp() {
        return acptSentByApp;
    }

    public void setAcptSentByApp(Timestamp acptSentByApp) {
        this.acptSentByApp = acptSentByApp;
    }

    public Timestamp getAcptSentByUser() {
        return acptSentByUser;
    }

    public void setAcptSentByUser(Timestamp acptSentByUser) {
        this.acptSentByUser = acptSentByUser;
    }

    public Timestamp getCnfrmByUser() {
        return cnfrmByUser;
    }

    public void setCnfrmByUser(Timestamp cnfrmByUser) {
        this.cnfrmByUser = cnfrmByUser;
    }

    public Timestamp getJMSProxyWaitTime() {
        return JMSProxyWaitTime;
    }

    public void setJMSProxyWaitTime(Timestamp JMSProxyWaitTime) {
        this.JMSProxyWaitTime = JMSProxyWaitTime;
    }

    public Timestamp getNxtRateRecvdByApp() {
        return nxtRateRecvdByApp;
    }

    public void setNxtRateRecvdByApp(Timestamp nxtRateRecvdByApp) {
        this.nxtRateRecvdByApp = nxtRateRecvdByApp;
    }

    public Timestamp getOAOrderMatchedByAdaptor() {
        return OAOrderMatchedByAdaptor;
    }

    public void setOAOrderMatchedByAdaptor(Timestamp OAOrderMatchedByAdaptor) {
        this.OAOrderMatchedByAdaptor = OAOrderMatchedByAdaptor;
    }

    public Timestamp getOAOrderPublishedByAdaptor() {
        return OAOrderPublishedByAdaptor;
    }

    public void setOAOrderPublishedByAdaptor(Timestamp OAOrderPublishedByAdaptor) {
        this.OAOrderPublishedByAdaptor = OAOrderPublishedByAdaptor;
    }

    public Timestamp getOAOrderReceivedByAdaptor() {
        return OAOrderReceivedByAdaptor;
    }

    public void setOAOrderReceivedByAdaptor(Timestamp OAOrderReceivedByAdaptor) {
        this.OAOrderReceivedByAdaptor = OAOrderReceivedByAdaptor;
    }

    public Timestamp getOrdMtchdByApp() {
        return ordMtchdByApp;
    }

    public void setOrdMtchdByApp(Timestamp ordMtchdByApp) {
        this.ordMtchdByApp = ordMtchdByApp;
    }

    public Timestamp getOrdRecvdByApp() {
        return ordRecvdByApp;
    }

    public void setOrdRecvdByApp(Timestamp ordRecvdByApp) {
        this.ordRecvdByApp = ordRecvdByApp;
    }

    public Timestamp getQuoteCreatedByApp() {
        return quoteCreatedByApp;
    }

    public void setQuoteCreatedByApp(Timestamp quoteCreatedByApp) {
        this.quoteCreatedByApp = quoteCreatedByApp;
    }

    public Timestamp getRateAcptByUser() {
        return rateAcptByUser;
    }

    public void setRateAcptByUser(Timestamp rateAcptByUser) {
        this.rateAcptByUser = rateAcptByUser;
    }

    public Timestamp getRateAggrtByApp() {
        return rateAggrtByApp;
    }

    public void setRateAggrtByApp(Timestamp rateAggrtByApp) {
        this.rateAggrtByApp = rateAggrtByApp;
    }

    public Timestamp getRateDsplyByUser() {
        return rateDsplyByUser;
    }

    public void setRateDsplyByUser(Timestamp rateDsplyByUser) {
        this.rateDsplyByUser = rateDsplyByUser;
    }

    public Timestamp getRateEffective() {
        return rateEffective;
    }

    public void setRateEffective(Timestamp rateEffective) {
        this.rateEffective = rateEffective;
    }

    public Timestamp getRateQueriedByUser() {
        return rateQueriedByUser;
    }

    public void setRateQueriedByUser(Timestamp rateQueriedByUser) {
        this.rateQueriedByUser = rateQueriedByUser;
    }

    public Timestamp getRateRecvdByAdpt() {
        return rateRecvdByAdpt;
    }

    public void setRateRecvdByAdpt(Timestamp rateRecvdByAdpt) {
        this.rateRecvdByAdpt = rateRecvdByAdpt;
    }

    public Timestamp getRateRecvdByApp() {
        return rateRecvdByApp;
    }

    public void setRateRecvdByApp(Timestamp rateRecvdByApp) {
        this.rateRecvdByApp = rateRecvdByApp;
    }

    public Timestamp getRateRecvdByPrxy() {
        return rateRecvdByPrxy;
    }

    public void setRateRecvdByPrxy(Timestamp rateRecvdByPrxy) {
        this.rateRecvdByPrxy = rateRecvdByPrxy;
    }

    public Timestamp getRateRecvdByUser() {
        return rateRecvdByUser;
    }

    public void setRateRecvdByUser(Timestamp rateRecvdByUser) {
        this.rateRecvdByUser = rateRecvdByUser;
    }

    public Timestamp getRateSentByAdpt() {
        return rateSentByAdpt;
    }

    public void setRateSentByAdpt(Timestamp rateSentByAdpt) {
        this.rateSentByAdpt = rateSentByAdpt;
    }

    public Timestamp getRateSentByApp() {
        return rateSentByApp;
    }

    public void setRateSentByApp(Timestamp rateSentByApp) {
        this.rateSentByApp = rateSentByApp;
    }

    public Timestamp getRateSentByPrxy() {
        return rateSentByPrxy;
    }

    public void setRateSentByPrxy(Timestamp rateSentByPrxy) {
        this.rateSentByPrxy = rateSentByPrxy;
    }

    public Timestamp getRespSentByAdpt() {
        return respSentByAdpt;
    }

    public void setRespSentByAdpt(Timestamp respSentByAdpt) {
        this.respSentByAdpt = respSentByAdpt;
    }

    public Timestamp getRjctRecvdByApp() {
        return rjctRecvdByApp;
    }

    public void setRjctRecvdByApp(Timestamp rjctRecvdByApp) {
        this.rjctRecvdByApp = rjctRecvdByApp;
    }

    public Timestamp getRjctRecvdFrmPrvdr() {
        return rjctRecvdFrmPrvdr;
    }

    public void setRjctRecvdFrmPrvdr(Timestamp rjctRecvdFrmPrvdr) {
        this.rjctRecvdFrmPrvdr = rjctRecvdFrmPrvdr;
    }

    public Timestamp getRjctSentByApp() {
        return rjctSentByApp;
    }

    public void setRjctSentByApp(Timestamp rjctSentByApp) {
        this.rjctSentByApp = rjctSentByApp;
    }

    /**
     * Returns 0 until set; nothing recomputes it from the Timestamp fields.
     */
    public int getUserLatency() {
        return userLatency;
    }

    public void setUserLatency(int userLatency) {
        this.userLatency = userLatency;
    }

    public Timestamp getVrfyRecvdByApp() {
        return vrfyRecvdByApp;
    }

    public void setVrfyRecvdByApp(Timestamp vrfyRecvdByApp) {
        this.vrfyRecvdByApp = vrfyRecvdByApp;
    }

    public Timestamp getVrfyRecvdFrmPrvdr() {
        return vrfyRecvdFrmPrvdr;
    }

    public void setVrfyRecvdFrmPrvdr(Timestamp vrfyRecvdFrmPrvdr) {
        this.vrfyRecvdFrmPrvdr = vrfyRecvdFrmPrvdr;
    }

    public Timestamp getVrfySentByApp() {
        return vrfySentByApp;
    }

    public void setVrfySentByApp(Timestamp vrfySentByApp) {
        this.vrfySentByApp = vrfySentByApp;
    }

    /**
     * Returns null both for a key never set and for one cleared by setProperty with null, since
     * clearing removes the entry.
     */
    public Object getProperty(String key) {
        return properties.get(key);
    }

    /**
     * Example: setProperty("fee", 5) followed by setProperty("fee", null) leaves no "fee" entry,
     * so getProperty("fee") returns null; a plain put of null would throw instead.
     */
    public void setProperty(String key, Object value) {
        if (value == null) {
            // Removing a key that is absent changes nothing, so clearing the same key twice does
            // not throw.
            properties.remove(key);
        } else {
            // Overwrites any earlier value for the key.
            properties.put(key, value);
        }
    }

    /**
     * Null when no id has been stored under this name.
     */
    public ExternalSystemId getExternalSystemId(String name) {
        return externalSystemIds.get(name);
    }

    /**
     * Replaces any id already stored under the name, so the last call wins.
     */
    public void setExternalSystemId(String name, ExternalSystemId id) {
        externalSystemIds.put(name, id);
    }

    /**
     * Returns the id fixed at construction, so repeated calls always give the same string.
     */
    public String getGUID() {
        return GUID;
    }
}
