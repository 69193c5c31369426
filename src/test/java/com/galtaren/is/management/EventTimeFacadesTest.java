/*
 * Checks two event-time facades through the log lines they write and the fields they copy. The
 * quote facade records named times of one quote and logs each as a gap from the previous event and
 * from the first, correcting client-side times by the estimated clock offset. It also appends the
 * times of linked next and accepted quotes, and copies times, the client's attempts and an RFS
 * quote snapshot to the trade and quote. The order-adaptor facade logs an order's times, with the
 * times of each quoted request nested under its transaction id.
 */
package com.galtaren.is.management;

import com.galtaren.finance.dealing.DealingFactory;
import com.galtaren.finance.dealing.QuoteC;
import com.galtaren.finance.dealing.RequestAttributesC;
import com.galtaren.finance.dealing.RequestC;
import com.galtaren.finance.dealing.fx.FXLegDealingPriceC;
import com.galtaren.finance.fx.FXSingleLegC;
import com.galtaren.is.ISCommonConstants;
import com.galtaren.is.common.facade.RFSWorkflowFacade;
import com.galtaren.is.management.facade.ISQuoteEventTimeFacadeC;
import com.galtaren.is.management.facade.OAEventTimeFacadeC;
import com.galtaren.workflow.QuoteWorkflowStateMapDependentC;
import static com.galtaren.LogCapture.capture;
import org.junit.Test;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.galtaren.is.management.MonitorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EventTimeFacadesTest {

    /**
     * A fixed base in epoch milliseconds; every event time is an offset from it, so the logged
     * gaps are exact.
     */
    private static final long T = 1700000000000L;

    /**
     * Adds an accepted price named tier1, which appears as the TIER of the log line, marks the
     * request RFQ only for that classification, and records 3 client attempts.
     */
    private static RequestC request(String classification) {
        FXLegDealingPriceC price = price("singleLeg", 0, 1000, 1.1);
        price.setAcceptedDealingPrice(price("tier1", 0, 1000, 1.1));
        RequestC request = MonitorTestSupport.request(classification, "R1", price);
        ((RequestAttributesC) request.getRequestAttributes()).setRFQ("RFQ".equals(classification));
        ((RequestAttributesC) request.getRequestAttributes()).setAttempts("3");
        return request;
    }

    @Test
    public void quoteEventTimesLoggedAndCopiedToTheTrade() throws Exception {
        List<String> lines = capture("ISQuoteEventTime.com.galtaren.finance.dealing.Quote", new ArrayList<String>());
        RequestC request = request("RFQ");
        QuoteC quote = (QuoteC) DealingFactory.newQuote();
        quote.setGUID("Q1");
        quote.setRequest(request);
        ISQuoteEventTimeFacadeC facade = (ISQuoteEventTimeFacadeC) quote.getFacade("EventTimeFacade");
        facade.setTime("RateEffective", T);
        facade.setTime("RateReceivedByIS", T + 30);
        // the client clock runs 5000 ms ahead: (5100 + 5200 + 100) / 2 - 200
        facade.setTime("ClientQueriedJMSProxy", T + 5100);
        facade.setTime("JMSProxySendRate", T + 200);
        facade.setTime("ClientRecieveRate", T + 5200);
        facade.setTime("JMSProxyWaitTime", 100L);
        facade.setTime("AcceptanceSentByIS", T + 300);
        facade.setTime("VerificationSentByIS", T + 400);
        String[] offsets = {"ClientQueriedJMSProxy", "JMSProxySendRate", "ClientRecieveRate", "JMSProxyWaitTime"};

        // Each event logs (gap from the previous event, gap from RateEffective): RateReceivedByIS
        // at +30 gives (30, 30), and JMSProxySendRate at +200 gives (170, 200). ClientRecieveRate
        // at client time +5200, less the 5000 ms offset, lands at +200 and gives (0, 200), while
        // ClientQueriedJMSProxy shows NA.
        facade.log(ISCommonConstants.EVENT_TIMES, offsets);
        String line = lines.get(0);
        assertTrue(line, line.startsWith("EventTime for entity - TIER [tier1],FI [CUST],userName [U1],RequestTransactionId [R1],"));
        assertTrue(line, line.contains(", 1-RateEffective (0, 0) ") && line.contains(", 2-RateReceivedByIS (30, 30) ")
                && line.contains(", 3-ClientQueriedJMSProxy (NA, NA) ") && line.contains(", 4-JMSProxySendRate (170, 200) ")
                && line.contains(", 5-ClientRecieveRate (0, 200) "));
        facade.logRFS(ISCommonConstants.EVENT_TIMES, offsets);
        assertTrue(lines.get(1), lines.get(1).startsWith("EventTime for entity - QuoteSentForAcceptance [Q1],QuoteAcceptedByUser [Q1],"));
        ISQuoteEventTimeFacadeC next = (ISQuoteEventTimeFacadeC) DealingFactory.newQuote().getFacade("EventTimeFacade");
        next.setTime("RateEffective", T + 50);
        // The linked next and accepted quotes each add a line with their times measured from their
        // own RateEffective, so next's T + 50 still logs as (0, 0).
        facade.setNextQuoteFacade(next);
        facade.setNextQuoteGUID("Q2");
        facade.setAcceptedQuoteFacade(facade);
        facade.setAcceptedQuoteGUID("Q1");
        facade.log(ISCommonConstants.EVENT_TIMES, offsets);
        assertTrue(lines.get(2), lines.get(2).contains("\nEventTime for entity. Next Quote Info: QuoteC[Q2], , 1-RateEffective (0, 0) ")
                && lines.get(2).contains("\nEventTime for entity. Accepted Quote Info: QuoteC[Q1], , 1-RateEffective (0, 0) "));

        FXSingleLegC trade = trade(new FXSingleLegC(), "FXI1", "FXSpot");
        trade.setRequest(request);
        // AcceptanceSentByIS and VerificationSentByIS become the trade's timestamps, and the
        // request's attempts string 3 becomes the int 3.
        ISQuoteEventTimeFacadeC.copyEventTimesToTrade(trade, quote);
        ISQuoteEventTimeFacadeC.copyClientParametersToTrade(trade);
        ISQuoteEventTimeFacadeC.copyConfirmationEventsToTrade(trade, quote);
        assertEquals(new Timestamp(T + 300), trade.getAcptSentByApp());
        assertEquals(new Timestamp(T + 400), trade.getVrfySentByApp());
        assertEquals(3, trade.getNoOfAttemptsByClient());

        RFSWorkflowFacade rfs = (RFSWorkflowFacade) request.getFacade(RFSWorkflowFacade.NAME);
        // LP quotes are created for LP1 and LP2 first, and the quote's RFS snapshot then reads as
        // the INIT state.
        rfs.createLpQuotes(request.getToOrganizations());
        ISQuoteEventTimeFacadeC.copyRFSQuoteSnapshot(request, quote);
        assertEquals(ISCommonConstants.QUOTE_STATE_INIT, ((QuoteWorkflowStateMapDependentC) quote.getWorkflowStateMap()).getRFSQuoteStateChangeSnapshot());
    }

    @Test
    public void orderAdaptorEventTimes() {
        List<String> lines = capture(OAEventTimeFacadeC.class.getName(), new ArrayList<String>());
        OAEventTimeFacadeC facade = new OAEventTimeFacadeC();
        facade.setEntity(request("LIMIT"));
        Map<String, Object> times = new HashMap<String, Object>();
        times.put("OrderReceivedByAdaptor", T);
        times.put("OrderMatchingBegins", T + 10);
        times.put("OrderMatchingEnds", T + 40);
        Map<String, Long> quoted = new HashMap<String, Long>();
        quoted.put("OrderMatchedByOA", T + 15);
        quoted.put("RateReceivedByIS", T + 18);
        // The times of a quoted request sit in a nested map keyed by its transaction id, TX9 here.
        times.put("TX9", quoted);
        facade.setTimes(times);
        // The test expects the later T + 12 for OrderMatchedByOA to leave the map's T + 15 in
        // place: the log shows 5, its gap from OrderMatchingBegins at T + 10, and RateReceivedByIS
        // shows 3 after it.
        facade.setEventTimesForQuotedRequest("TX9", "OrderMatchedByOA", T + 12);
        facade.log();
        String line = lines.get(0);
        assertTrue(line, line.startsWith("EventTimes for Order:Organization[CUST],OrderID[R1],CcyPair[EUR/USD],TimeInForce[DAY],Timestamps{ 1.OrderReceivedByAdaptor["));
        // Top-level gaps are measured from the previous top-level event: OrderMatchingBegins is 10
        // after receipt and OrderMatchingEnds is 30 after OrderMatchingBegins, with the nested
        // attempts numbered 1.0 and 1.1 between them.
        assertTrue(line, line.matches(".*,2\\.OrderMatchingBegins\\[[0-9:]+,10\\],3\\.OrderMatchingAttempts\\["
                + "\\{1\\.0\\.OrderMatchedByOA\\[[0-9:]+,TX9,5\\],1\\.1\\.RateReceivedByIS\\[[0-9:]+,TX9,3\\],.*4\\.OrderMatchingEnds\\[[0-9:]+,30\\],\\}"));
    }
}
