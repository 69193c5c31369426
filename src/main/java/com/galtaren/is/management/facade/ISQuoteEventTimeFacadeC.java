/*
 * Builds log lines that list a quote's recorded event times, and copies those times onto a trade.
 * log and logRFS first write a labelled entity name built from the quote and its request. They
 * then write each event named in args with its step delta and elapsed time, then two extra times,
 * then sections for the next and accepted quotes' facades if those were linked through the
 * setters. Events flagged as client-side are shifted by a clock offset estimated from four events
 * named in offsetCalcList. The static methods read a quote's "EventTimeFacade" map and copy
 * timestamps, client parameters and confirmation events onto a Trade. Most of them log and swallow
 * any failure.
 */
package com.galtaren.is.management.facade;

import com.galtaren.finance.dealing.DealingPrice;
import com.galtaren.finance.dealing.Quote;
import com.galtaren.finance.dealing.Request;
import com.galtaren.finance.dealing.RequestAttributes;
import com.galtaren.finance.dealing.facade.QuoteEventTimeFacade;
import com.galtaren.finance.dealing.facade.QuoteEventTimeFacadeC;
import com.galtaren.finance.dealing.fx.FXDealingPriceElement;
import com.galtaren.finance.dealing.fx.FXLegDealingPrice;
import com.galtaren.finance.fx.FXRate;
import com.galtaren.finance.price.fx.FXPrice;
import com.galtaren.finance.trade.Trade;
import com.galtaren.is.ISCommonConstants;
import com.galtaren.is.common.facade.RFSWorkflowFacade;
import com.galtaren.is.common.util.ISCommonUtilC;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.session.IdcSessionContext;
import com.galtaren.session.IdcSessionManager;
import com.galtaren.user.Organization;
import com.galtaren.user.User;
import com.galtaren.workflow.QuoteWorkflowStateMapDependentC;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Extends the base quote event-time facade with links to other quotes' facades, so that one log
 * line can carry the event times of up to three quotes.
 */
public class ISQuoteEventTimeFacadeC extends QuoteEventTimeFacadeC {
    private final static Log log = LogFactory.getLog("ISQuoteEventTime." + Quote.class.getName());
    /**
     * Starts each next-quote or accepted-quote section of a log line on its own line.
     */
    private final static char newFacadeDelim = '\n';

    /**
     * The next-quote and accepted-quote fields below are cleared together in resetTransients.
     */
    private Quote nextQuote;
    /**
     * Read only by log and logRFS, which print this facade's times as a separate section when it
     * is not the same object as acceptedQuoteFacade.
     */
    private ISQuoteEventTimeFacadeC nextQuoteFacade;
    private ISQuoteEventTimeFacadeC acceptedQuoteFacade;
    private String nextQuoteGUID;
    /**
     * When non-null, getEntityName adds a QuoteSentForAcceptance label with this GUID, and the log
     * methods print it in the accepted-quote header.
     */
    private String acceptedQuoteGUID;
    /**
     * getEntityName only checks this for null; the value it prints comes from the quote's
     * rate-taken GUID.
     */
    private String clientAcceptedQuoteGUID;

    public ISQuoteEventTimeFacadeC getNextQuoteFacade() {
        return nextQuoteFacade;
    }

    public void setNextQuoteFacade(ISQuoteEventTimeFacadeC nextQuoteFacade) {
        this.nextQuoteFacade = nextQuoteFacade;
    }

    public void setAcceptedQuoteFacade(ISQuoteEventTimeFacadeC acceptedQuoteFacade) {
        this.acceptedQuoteFacade = acceptedQuoteFacade;
    }

    public String getNextQuoteGUID() {
        return nextQuoteGUID;
    }

    public void setNextQuoteGUID(String nextQuoteGUID) {
        this.nextQuoteGUID = nextQuoteGUID;
    }

    public String getAcceptedQuoteGUID() {
        return acceptedQuoteGUID;
    }

    public void setAcceptedQuoteGUID(String acceptedQuoteGUID) {
        this.acceptedQuoteGUID = acceptedQuoteGUID;
    }

    public void setClientAcceptedQuoteGUID(String guid) {
        this.clientAcceptedQuoteGUID = guid;
    }

    public String getClientAcceptedQuoteGUID() {
        return clientAcceptedQuoteGUID;
    }

    public Quote getNextQuote() {
        return nextQuote;
    }

    public void setNextQuote(Quote nextQuote) {
        this.nextQuote = nextQuote;
    }

    /**
     * Each field is written as "LABEL [value],"; the quote-level labels go first, then the
     * request-derived ones, then the superclass name, then the currency pair. The request chains
     * are dereferenced without null checks, so a missing part throws, and log then catches it and
     * writes a warning instead of the line.
     */
    protected StringBuilder getEntityName() {
        StringBuilder buffer = new StringBuilder(300);
        Quote quote = (Quote) getEntity();
        String PGUID = acceptedQuoteGUID;
        if (PGUID != null) {
            buffer.append("QuoteSentForAcceptance").append(" [").append(PGUID).append("],");
        }
        String UGUID = clientAcceptedQuoteGUID;
        if (UGUID != null) {
            // Prints the quote attributes' rate-taken GUID, not clientAcceptedQuoteGUID, which
            // acts only as a switch here.
            buffer.append("QuoteAcceptedByUser").append(" [").append(quote.getQuoteAttributes().getRateTakenGuid())
                    .append("],");
        }
        Request request = quote.getRequest();
        if (request != null) {
            String userAccRate = request.getRequestAttributes().getUserAcceptedRate();
            if (userAccRate != null) {
                buffer.append("USER_ACCEPTED_RATE").append(" [").append(userAccRate).append("],");
            }
            // Reads the accepted dealing price of the "singleLeg" request price; its name is
            // printed as the tier.
            String name = request.getRequestPrice("singleLeg").getAcceptedDealingPrice().getName();
            if (name != null) {
                buffer.append("TIER").append(" [").append(name).append("],");
            }
            String nextRate = request.getRequestAttributes().getNextRate();
            if (nextRate != null) {
                buffer.append("NEXT_RATE").append(" [").append(nextRate).append("],");
            }
            String rateSentForAcc = request.getRequestAttributes().getRateSentForAcceptance();
            if (rateSentForAcc != null) {
                buffer.append("RATE_SEND_FOR_ACCEPTANCE").append(" [").append(rateSentForAcc).append("],");
            }
            // The user is looked up before the organization but appended after it, so FI always
            // precedes userName.
            String user = request.getUser().getShortName();
            String fiName = request.getOrganization().getShortName();
            if (fiName != null) {
                buffer.append("FI").append(" [").append(fiName).append("],");
            }
            if (user != null) {
                buffer.append("userName").append(" [").append(user).append("],");
            }

            // Transaction and order ids are appended without a null check, so a missing value
            // prints as "null".
            buffer.append("RequestTransactionId").append(" [").append(request.getTransactionID()).append("],");
            buffer.append("OrderId").append(" [").append(request.getOrderId()).append("],");
        }

        // The superclass text is appended before setCccyPair runs, so that setCccyPair can see a
        // CCYPair label the superclass already wrote and skip its own.
        buffer.append(super.getEntityName());
        setCccyPair(buffer, quote);
        return buffer;
    }

    /**
     * Appends the currency pair of the quote's first price, taking the bid rate and falling back
     * to the offer rate. An empty price collection, a non-FX price or a null rate throws; the
     * catch swallows it, and the name then has no pair.
     */
    private void setCccyPair(StringBuilder buffer, Quote quote) {
        // Skips when the text already contains "CCYPair", so the pair is never written twice.
        if (buffer.toString().indexOf("CCYPair") != -1) return;
        try {
            DealingPrice dp = (DealingPrice) quote.getQuotePrices().iterator().next();
            if (null != dp && dp instanceof FXLegDealingPrice) {
                FXDealingPriceElement dpe = (FXDealingPriceElement) dp.getPriceElement();
                FXPrice p = (FXPrice) dpe.getPrice();
                FXRate r = p.getBidFXRate();
                if (r == null) r = p.getOfferFXRate();
                String ccyPair = r.getCurrencyPair().toString();
                buffer.append(" CCYPair [");
                buffer.append(ccyPair);
                buffer.append("] ");
            }

        }
        catch (Exception e) {

        }

    }


    /**
     * Differs from getEntityName: both acceptance labels always carry the quote's own GUID, and
     * there is no tier, transaction id or order id. The currency pair is written inside the
     * request block, before the superclass name, with no check for an existing CCYPair label.
     */
    protected StringBuffer getRFSEntityName() {
        StringBuffer buffer = new StringBuffer();
        Quote quote = (Quote) getEntity();
        buffer.append("QuoteSentForAcceptance").append(" [").append(quote.getGUID()).append("],");
        buffer.append("QuoteAcceptedByUser").append(" [").append(quote.getGUID()).append("],");
        Request request = quote.getRequest();
        if (request != null) {
            String userAccRate = request.getRequestAttributes().getUserAcceptedRate();
            if (userAccRate != null) {
                buffer.append("USER_ACCEPTED_RATE").append(" [").append(userAccRate).append("],");
            }
            String nextRate = request.getRequestAttributes().getNextRate();
            if (nextRate != null) {
                buffer.append("NEXT_RATE").append(" [").append(nextRate).append("],");
            }
            String rateSentForAcc = request.getRequestAttributes().getRateSentForAcceptance();
            if (rateSentForAcc != null) {
                buffer.append("RATE_SEND_FOR_ACCEPTANCE").append(" [").append(rateSentForAcc).append("],");
            }
            String user = request.getUser().getShortName();
            String fiName = request.getOrganization().getShortName();
            if (fiName != null) {
                buffer.append("FI").append(" [").append(fiName).append("],");
            }
            if (user != null) {
                buffer.append("userName").append(" [").append(user).append("],");
            }

            // Same first-price lookup as setCccyPair; any exception leaves the pair out.
            try {
                DealingPrice dp = (DealingPrice) quote.getQuotePrices().iterator().next();
                if (null != dp && dp instanceof FXLegDealingPrice) {
                    FXDealingPriceElement dpe = (FXDealingPriceElement) dp.getPriceElement();
                    FXPrice p = (FXPrice) dpe.getPrice();
                    FXRate r = p.getBidFXRate();
                    if (r == null) r = p.getOfferFXRate();
                    String ccyPair = r.getCurrencyPair().toString();
                    buffer.append(" CCYPair [");
                    buffer.append(ccyPair);
                    buffer.append("], ");
                }

            }
            catch (Exception e) {

            }


        }

        buffer.append(super.getEntityName());
        return buffer;
    }

    /**
     * Each args row holds an event key and a client flag, and offsetCalcList must hold at least
     * four keys for the offset estimate. Nothing is written when info logging is off or getTimes
     * returns null. Any exception, including one from building the entity name, becomes a single
     * warning.
     */
    public void log(String[][] args, String[] offsetCalcList) {
        try {
            Map eventTimeMap = getTimes();
            if (log.isInfoEnabled() && null != eventTimeMap) {
                StringBuilder buffer = new StringBuilder(2048);
                buffer.append("EventTime for entity - ");

                buffer.append(this.getEntityName());

                getEventTimeBuffer(buffer, eventTimeMap, offsetCalcList, args);

                addExtraTimes(buffer);

                //print next quote info
                if (null != nextQuoteFacade && (nextQuoteFacade != acceptedQuoteFacade)) {
                    buffer.append(newFacadeDelim);
                    buffer.append("EventTime for entity. Next Quote Info: QuoteC[").append(nextQuoteGUID).append("], ");

                    getEventTimeBuffer(buffer, nextQuoteFacade.getTimes(), offsetCalcList, args);
                }
                // print accepted quote info
                if (null != acceptedQuoteFacade) {
                    buffer.append(newFacadeDelim);
                    buffer.append("EventTime for entity. Accepted Quote Info: QuoteC[").append(acceptedQuoteGUID).append("], ");

                    getEventTimeBuffer(buffer,
                            acceptedQuoteFacade.getTimes(),
                            offsetCalcList,
                            args);

                }
                // Warm-up entities are wrapped in start and end markers so their lines can be told
                // apart from real trades.
                if (!ISCommonUtilC.isWarmUpObject(this.getEntity())) {
                    log.info(buffer.toString());
                } else {
                    log.info("########### WARMUP  TRADE DETAIL START ############# " + buffer.toString() + "########### WARMUP  TRADE DETAIL END ############# ");
                }

            }
        }
        catch (Exception e) {
            log.warn("ISQuoteEventTimeFacadeC.log : event time could not be printed.", e);
        }
    }

    /**
     * Same flow as log, but uses the RFS entity name and writes no warm-up markers.
     */
    public void logRFS(String[][] args, String[] offsetCalcList) {
        try {
            Map eventTimeMap = getTimes();
            if (log.isInfoEnabled() && null != eventTimeMap) {
                StringBuilder buffer = new StringBuilder(2048);
                buffer.append("EventTime for entity - ");

                buffer.append(this.getRFSEntityName());

                getEventTimeBuffer(buffer, eventTimeMap, offsetCalcList, args);

                addExtraTimes(buffer);

                //print next quote info
                if (null != nextQuoteFacade && (nextQuoteFacade != acceptedQuoteFacade)) {
                    buffer.append(newFacadeDelim);
                    buffer.append("EventTime for entity. Next Quote Info: QuoteC[").append(nextQuoteGUID).append("], ");

                    getEventTimeBuffer(buffer, nextQuoteFacade.getTimes(), offsetCalcList, args);

                }

                // print accepted quote info
                if (null != acceptedQuoteFacade) {
                    buffer.append(newFacadeDelim);
                    buffer.append("EventTime for entity. Accepted Quote Info: QuoteC[").append(acceptedQuoteGUID).append("], ");
                    getEventTimeBuffer(buffer,
                            acceptedQuoteFacade.getTimes(),
                            offsetCalcList,
                            args);

                }
                log.info(buffer.toString());
            }
        }
        catch (Exception e) {
            log.warn("logRFS : event time could not be printed.", e);
        }
    }


    /**
     * Appends ", n-key (delta, sinceFirst) HH:mm:ss:SSS" for each args key present in the map, in
     * args order. The counter grows only for printed keys, so numbering has no gaps when events
     * are missing. For example, A at 1000, B at 1030 and C at 1100 give "1-A (0, 0)", "2-B (30,
     * 30)" and "3-C (70, 100)".
     */
    private void getEventTimeBuffer(StringBuilder buffer, Map eventTimeMap, String[] offsetCalcList, String[][] args) {
        // The offset comes from the same map being printed, so the next and accepted quote
        // sections each use their own estimate.
        long serverOffset = getServerTimeOffset(eventTimeMap, offsetCalcList);
        int counter = 1;
        long previousTime = 0;
        long firstTime = 0;
        for (int i = 0; i < args.length; i++) {
            String key = args[i][0];
            if (!eventTimeMap.containsKey(key)) continue;
            // A present key whose value is not a Long throws here; the calling log method catches
            // it.
            long currentTime = (Long) eventTimeMap.get(key);
            long clientTime = 0;
            // A non-null second element marks a client-side event. Its time is moved onto the
            // server clock, and the raw value is kept for the ClientTime suffix.
            if (args[i][1] != null) {
                clientTime = currentTime;
                currentTime = currentTime - serverOffset;
            }
            buffer.append(", ").append(counter).append('-').append(key).append(" (");
            // The first printed event becomes the baseline, even if it is ClientQueriedJMSProxy,
            // because this check comes first.
            if (counter == 1) {
                buffer.append("0, 0");
                firstTime = currentTime;
            } else if (key.equalsIgnoreCase("ClientQueriedJMSProxy")) {
                buffer.append("NA, NA");
            } else {
                buffer.append(currentTime -
                        previousTime).append(", ").
                        append(currentTime - firstTime);
            }
            // The formatter uses the JVM default time zone.
            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss:SSS");
            buffer.append(") ").append(df.format(new Date(currentTime)));
            // ClientTime is shown only for flagged events whose raw time is nonzero.
            if (clientTime != 0) {
                buffer.append(" ClientTime[").append(df.format(new Date(clientTime))).append(']');
            }
            if (!key.equalsIgnoreCase("ClientQueriedJMSProxy")) previousTime = currentTime;
            counter++;
        }


    }

    /**
     * Appends two absolute times from this facade's own map, with no deltas and no offset. It
     * relies on getTimes being non-null, which log and logRFS check before calling it.
     */
    private void addExtraTimes(StringBuilder buffer) {
        Map eventTime = getTimes();
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss:SSS");
        Long accRateRecieveTime = (Long) eventTime.get("AcceptedRateReceivedTime");
        if (accRateRecieveTime != null) {
            buffer.append(", ").append("AcceptedRateReceivedTime").append(" ").append(df.format(new Date(accRateRecieveTime)));
        }
        Long nextRateRecieveTime = (Long) eventTime.get("NextRateReceived");
        if (nextRateRecieveTime != null) {
            buffer.append(", ").append("NextRateReceived").append(" ").append(df.format(new Date(nextRateRecieveTime)));
        }
    }

    // estimated offset of the client clock against the server clock; 0 when any event is missing
    private long getServerTimeOffset(Map eventTimeMap, String[] offsetCalcList) {
        // Indices: 0 is the client query, 1 the JMS send, 2 the client receipt and 3 the proxy
        // wait. For example, query 10000, receipt 10100, wait 20 and send 4000 give (20120)/2 -
        // 4000 = 6060. The division is on longs and truncates.
        long offset = 0;
        Long clientQueried = (Long) eventTimeMap.get(offsetCalcList[0]);
        Long clientRecieved = (Long) eventTimeMap.get(offsetCalcList[2]);
        Long JMSSend = (Long) eventTimeMap.get(offsetCalcList[1]);
        Long JMSProxywaitTime = (Long) eventTimeMap.get(offsetCalcList[3]);
        if (null != clientQueried && null != clientRecieved && null != JMSSend && null != JMSProxywaitTime) {
            offset = (clientRecieved + clientQueried + JMSProxywaitTime) / 2 - JMSSend;
        }
        return offset;
    }


    /**
     * After a reset, log prints no next or accepted sections, and getEntityName drops both
     * acceptance labels.
     */
    public void resetTransients() {
        super.resetTransients();
        nextQuote = null;
        nextQuoteFacade = null;
        acceptedQuoteFacade = null;
        nextQuoteGUID = null;
        acceptedQuoteGUID = null;
        clientAcceptedQuoteGUID = null;
    }


    /**
     * Copies each key listed in EVENT_TIMES through copyEventTimeToTrade, which catches its own
     * errors so that one bad key does not stop the rest. It then copies four keys that
     * copyEventTimeToTrade does not map; a failure there ends the method with a warning.
     */
    public static void copyEventTimesToTrade(Trade trade, Quote quote) {
        try {
            String[][] events = ISCommonConstants.EVENT_TIMES;

            for (String[] event : events) {
                String key = event[0];
                copyEventTimeToTrade(key, quote, trade);
            }

            // A missing facade or a null map throws here and goes to the catch, so none of the
            // four direct copies happen.
            QuoteEventTimeFacade quoteEventTimeFacade = (QuoteEventTimeFacade) quote.getFacade("EventTimeFacade");
            Map eventTimeMap = quoteEventTimeFacade.getTimes();
            Long eventTime = (Long) eventTimeMap.get("NextRateReceived");
            if (eventTime != null) {
                trade.setNxtRateRecvdByApp(new Timestamp(eventTime.longValue()));
            }
            eventTime = (Long) eventTimeMap.get("OrderReceivedByAdaptor");
            if (eventTime != null) {
                trade.setOAOrderReceivedByAdaptor(new Timestamp(eventTime.longValue()));
            }
            eventTime = (Long) eventTimeMap.get("OrderMatchedByAdaptor");
            if (eventTime != null) {
                trade.setOAOrderMatchedByAdaptor(new Timestamp(eventTime.longValue()));
            }
            eventTime = (Long) eventTimeMap.get("OrderPublishedByAdaptor");
            if (eventTime != null) {
                trade.setOAOrderPublishedByAdaptor(new Timestamp(eventTime.longValue()));
            }

        }
        catch (Exception e) {
            log.warn("copyEventTimesToTrade Exception occured e = " + e);
            if (log.isDebugEnabled()) {
                log.debug("copyEventTimesToTrade Exception occured e = ", e);
            }
        }
    }

    /**
     * Makes sure the quote has a workflow state map, creating one if absent, and always sets it
     * back on the quote. Only for RFQ requests with at least one target organization, it stores
     * that LP's quote-state snapshot from the request's RFS workflow facade. There is no catch, so
     * exceptions reach the caller.
     */
    public static void copyRFSQuoteSnapshot(Request request, Quote quote) {
        RFSWorkflowFacade rFSWorkflowFacade = (RFSWorkflowFacade) request.getFacade("RFSWorkflowFacade");
        QuoteWorkflowStateMapDependentC quoteWfSMD;
        quoteWfSMD = (QuoteWorkflowStateMapDependentC) quote.getWorkflowStateMap();
        if (quoteWfSMD == null) {
            quoteWfSMD = new QuoteWorkflowStateMapDependentC();
        }
        quote.setWorkflowStateMap(quoteWfSMD);
        String snapshot;

        if ((request.getRequestAttributes().isRFQ())) {
            Collection<Organization> toOrgCollection = request.getToOrganizations();
            if (toOrgCollection != null) {
                Iterator<Organization> toOrgItr = toOrgCollection.iterator();
                // Only the first organization in iteration order is used; any others are ignored.
                if (toOrgItr.hasNext()) {
                    Organization toOrg = toOrgItr.next();
                    snapshot = rFSWorkflowFacade.getLpQuoteState(toOrg);
                    log.debug("ISQuoteEventTimeFacadeC.copyRFSQuoteSnapshot : RFSQuoteStateChangeSnapshot=" + snapshot);
                    quoteWfSMD.setRFSQuoteStateChangeSnapshot(snapshot);
                }
            }
        }
    }

    /**
     * Looks up the time for one key and writes it to the trade field that matches the key,
     * ignoring case. A missing time or an unknown key changes nothing. Exceptions are logged with
     * the trade's transaction id and no stack trace.
     */
    private static void copyEventTimeToTrade(String key, Quote quote, Trade trade) {
        try {
            QuoteEventTimeFacade quoteEventTimeFacade = (QuoteEventTimeFacade)
                    quote.getFacade("EventTimeFacade");
            Map eventTimeMap = quoteEventTimeFacade.getTimes();
            Long eventTime = (Long) eventTimeMap.get(key);
            if (eventTime == null) {
                return;
            }

            if (key.equalsIgnoreCase("AcceptanceReceivedByIS")) {
                trade.setAcptRecvdByApp(new Timestamp(eventTime.longValue()));
            } else if (key.equalsIgnoreCase("AcceptanceSentByIS")) {
                trade.setAcptSentByApp(new Timestamp(eventTime.longValue()));
            } else if (key.equalsIgnoreCase("AcceptanceReceivedByAdapter")) {
                trade.setAcptRecvdByAdpt(new Timestamp(eventTime.longValue()));
            } else if (key.equalsIgnoreCase("AcceptanceSentToProvider")) {
                trade.setAcptSentByAdpt(new Timestamp(eventTime.longValue()));
            } else if (key.equalsIgnoreCase("RejectionReceivedFromProvider")) {
                trade.setRjctRecvdFrmPrvdr(new Timestamp(eventTime.longValue()));
            } else if (key.equalsIgnoreCase("VerificationReceivedFromProvider")) {
                trade.setVrfyRecvdFrmPrvdr(new Timestamp(eventTime.longValue()));
            } else if (key.equalsIgnoreCase("ResponseSentByAdapter")) {
                trade.setRespSentByAdpt(new Timestamp(eventTime.longValue()));
            } else if (key.equalsIgnoreCase("ClientSendAcceptance")) {
                trade.setAcptSentByUser(new Timestamp(eventTime.longValue()));
            } else if (key.equalsIgnoreCase("UserAcceptedRate")) {
                trade.setRateAcptByUser(new Timestamp(eventTime.longValue()));
            } else if (key.equalsIgnoreCase("VerificationReceivedByIS")) {
                trade.setVrfyRecvdByApp(new Timestamp(eventTime.longValue()));
            } else if (key.equalsIgnoreCase("RejectionReceivedByIS")) {
                trade.setRjctRecvdByApp(new Timestamp(eventTime.longValue()));
            } else if (key.equalsIgnoreCase("RateEffective")) {
                trade.setRateEffective(new Timestamp(eventTime.longValue()));
            } else if (key.equalsIgnoreCase("RateReceivedByAdapter")) {
                trade.setRateRecvdByAdpt(new Timestamp(eventTime.longValue()));
            } else if (key.equalsIgnoreCase("RateSentByAdapter")) {
                trade.setRateSentByAdpt(new Timestamp(eventTime.longValue()));
            } else if (key.equalsIgnoreCase("RateReceivedByIS")) {
                trade.setRateRecvdByApp(new Timestamp(eventTime.longValue()));
            } else if (key.equalsIgnoreCase("QuoteCreated")) {
                trade.setQuoteCreatedByApp(new Timestamp(eventTime.longValue()));
            } else if (key.equalsIgnoreCase("RateSentByIS")) {
                trade.setRateSentByApp(new Timestamp(eventTime.longValue()));
            } else if (key.equalsIgnoreCase("RateRecievedAtJMSProxy")) {
                trade.setRateRecvdByPrxy(new Timestamp(eventTime.longValue()));
            } else if (key.equalsIgnoreCase("ClientQueriedJMSProxy")) {
                trade.setRateQueriedByUser(new Timestamp(eventTime.longValue()));
            } else if (key.equalsIgnoreCase("JMSProxySendRate")) {
                trade.setRateSentByPrxy(new Timestamp(eventTime.longValue()));
            } else if (key.equalsIgnoreCase("ClientRecieveRate")) {
                trade.setRateRecvdByUser(new Timestamp(eventTime.longValue()));
            } else if (key.equalsIgnoreCase("ClientRateDisplay")) {
                trade.setRateDsplyByUser(new Timestamp(eventTime.longValue()));
            } else if (key.equalsIgnoreCase("JMSProxyWaitTime")) {
                trade.setJMSProxyWaitTime(new Timestamp(eventTime.longValue()));
            } else if (key.equalsIgnoreCase("RateAggregatedByServer")) {
                trade.setRateAggrtByApp(new Timestamp(eventTime.longValue()));
            } else if (key.equalsIgnoreCase("OrderRecivedByServer")) {
                trade.setOrdRecvdByApp(new Timestamp(eventTime.longValue()));
            } else if (key.equalsIgnoreCase("OrderMatchedByServer")) {
                trade.setOrdMtchdByApp(new Timestamp(eventTime.longValue()));
            }


        }
        catch (Exception ex) {
            log.warn("copyEventTimeToTrade Exception while storing events on Trade " + trade.getTransactionID());
        }
    }

    /**
     * A null attribute maps to null for the wait time and to 0 for the counters; other values are
     * parsed as ints. One shared try means a non-numeric value stops all later setters, including
     * the user latency.
     */
    public static void copyClientParametersToTrade(Trade trade) {
        try {
            RequestAttributes attribute = trade.getRequest().getRequestAttributes();
            trade.setJMSProxyWaitTime(attribute.getEventTimeDisp_JMS_WAITTIME() == null ? null : new Timestamp(attribute.getEventTimeDisp_JMS_WAITTIME()));
            trade.setNoOfAttemptsByClient(attribute.getAttempts() == null ? 0 : Integer.parseInt(attribute.getAttempts()));
            trade.setClientCPUUsage(attribute.getCpuUsage() == null ? 0 : Integer.parseInt(attribute.getCpuUsage()));
            trade.setClientMemoryUsage(attribute.getMemoryUsage() == null ? 0 : Integer.parseInt(attribute.getMemoryUsage()));
            trade.setClientPollLatency(attribute.getLastPollLatancy() == null ? 0 : Integer.parseInt(attribute.getLastPollLatancy()));

            long userLatency = getUserLatency(trade.getRequest().getUser());
            // Narrowed to int after getUserLatency has already halved and truncated the value.
            trade.setUserLatency((int) userLatency);

        }
        catch (Exception ex) {
            log.warn("copyClientParametersToTrade Exception while storing events on Trade " + trade.getTransactionID());
        }
    }

    /**
     * Both values are checked for null before anything is read, so a missing trade or quote only
     * logs a warning.
     */
    public static void copyConfirmationEventsToTrade(Trade trade, Quote quote) {
        try {
            if (quote == null || trade == null) {
                log.warn("ISQuoteEventTimeFacadeC.copyConfirmationEventsToTrade: Quote or Request is null." +
                        "Request:" + trade + " Quote:" + quote + ".Hence not copying Confirmation events");
                return;
            }

            QuoteEventTimeFacade quoteEventTimeFacade = (QuoteEventTimeFacade)
                    quote.getFacade("EventTimeFacade");
            Map eventTimeMap = quoteEventTimeFacade.getTimes();
            Long eventTime = (Long) eventTimeMap.get("VerificationSentByIS");
            if (eventTime != null) {
                trade.setVrfySentByApp(new Timestamp(eventTime.longValue()));
            }
            eventTime = (Long) eventTimeMap.get("RejectionSentByIS");
            if (eventTime != null) {
                trade.setRjctSentByApp(new Timestamp(eventTime.longValue()));
            }

            // The user-confirmation time is the moment this method runs, not a value from the
            // event map.
            trade.setCnfrmByUser(new Timestamp(System.currentTimeMillis()));

        }
        catch (Exception ex) {
            log.warn("copyConfirmationEventsToTrade Exception while storing events on Trade " + trade.getTransactionID());
        }
    }

    /**
     * Reads the session's "Latency" attribute as a string, parses it as a double, halves it and
     * truncates it. For example, "35" gives 17.5 and then 17. A missing attribute gives 0, and a
     * missing session context or an unparsable value logs a warning and gives 0.
     */
    private static long getUserLatency(User user) {
        double latency = 0.0;
        try {
            IdcSessionContext idcContext = IdcSessionManager.getInstance().getSessionContext(user);
            if (idcContext.getAttribute("Latency") != null) {
                String latencyStr = (String) idcContext.getAttribute("Latency");
                latency = Double.parseDouble(latencyStr);

            }
        } catch (Exception e) {
            log.warn("getUserLatency: Error getting user Latency" + e);
        }
        // Halving happens after the try, so every failure path still returns 0.
        latency = latency / 2;
        // return one way latency
        return (long) latency;
    }

}
