/*
 * Drives RFSWorkflowFacade through the request and LP quote states of an RFQ and checks the
 * effects: order-monitor notifications, RFS statistics, the logged quote event times and published
 * RFQ tick events. request builds a bare request and broadcast adds the currency pair, trade and
 * dealing price that the tick event text lists. Each test takes the facade from its request by
 * name, creates LP quotes and then moves states. The notification executor is static and shared,
 * so its task count is measured against a baseline, and RFSStatistics is switched on through a
 * static setter.
 */
package com.galtaren.is.common.facade;

import com.galtaren.finance.currency.CurrencyC;
import com.galtaren.finance.currency.CurrencyPairC;
import com.galtaren.finance.dealing.DealingFactory;
import com.galtaren.finance.dealing.RequestAttributesC;
import com.galtaren.finance.dealing.RequestC;
import com.galtaren.finance.dealing.RequestClassificationC;
import com.galtaren.finance.dealing.fx.FXLegDealingPriceC;
import com.galtaren.finance.fx.FXLegC;
import com.galtaren.finance.fx.FXPaymentParametersC;
import com.galtaren.finance.fx.FXSingleLegC;
import com.galtaren.is.ISCommonConstants;
import com.galtaren.is.management.monitor.RFSStatistics;
import com.galtaren.is.management.monitor.RuntimeMonitor;
import com.galtaren.scheduler.ExpirationC;
import com.galtaren.time.DateTimeFactory;
import com.galtaren.user.Organization;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import static com.galtaren.LogCapture.capture;
import static com.galtaren.is.management.MonitorTestSupport.org;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

// the notification count is taken before stateRules queues its own
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RFSWorkflowFacadeTest {

    /**
     * Only the RFQ flag varies between callers; the subscription time 10000 reappears in the tick
     * events checked below.
     */
    private static RequestC request(String txId, boolean rfq) {
        RequestC request = (RequestC) DealingFactory.newRequest();
        request.setTransactionID(txId);
        request.setOrderId(txId);
        RequestAttributesC attributes = new RequestAttributesC();
        attributes.setRFQ(rfq);
        attributes.setRequestSubscriptionTime(10000L);
        request.setRequestAttributes(attributes);
        request.setExpiration(new ExpirationC(30));
        request.setRequestClassification(new RequestClassificationC("RFQ"));
        return request;
    }

    /**
     * A broadcast EUR/USD spot RFQ: the customer sells (offer side) 1,000,000 EUR for value 2024-01-05.
     */
    static void broadcast(RequestC request) {
        request.setRFSBroadcast(true);
        CurrencyC eur = new CurrencyC("EUR"), usd = new CurrencyC("USD");
        // Only the base currency gets a name; EUR shows up in the event both in the pair and as
        // the currency.
        eur.setName("EUR");
        CurrencyPairC pair = new CurrencyPairC();
        pair.setBaseCurrency(eur);
        pair.setVariableCurrency(usd);
        request.setCurrencyPair(pair);
        FXPaymentParametersC payment = new FXPaymentParametersC();
        // The currency1 amount appears in the tick event as 1000000.0; the currency2 amount does
        // not appear in it.
        payment.setCurrency1Amount(1000000);
        payment.setCurrency2Amount(1100000);
        FXLegC leg = new FXLegC();
        leg.setFXPayment(payment);
        FXSingleLegC trade = new FXSingleLegC();
        trade.setTradeClassification(new RequestClassificationC("FXSpot"));
        trade.setFXLeg(leg);
        request.setTrade(trade);
        FXLegDealingPriceC price = new FXLegDealingPriceC();
        price.setName("singleLeg");
        price.setBidOfferMode(0);
        // The dealt currency is currency1, so the event's amount and currency come from the EUR
        // side.
        price.setDealtCurrencyProperty("currency1");
        price.setValueDate(DateTimeFactory.newDate(new Date(1704412800000L)));
        request.getRequestPrices().add(price);
    }

    @Test
    public void requestWithTwoQuotesGoesToAccepted() throws Exception {
        // Captures every log line under the package into a thread-safe list, because ticker and
        // monitor messages may be logged from other threads.
        List<String> log = capture("com.galtaren", new CopyOnWriteArrayList<String>());
        RFSStatistics.setStatus(true);
        ThreadPoolExecutor monitorPool = (ThreadPoolExecutor) RuntimeMonitor.notificationExecutor;
        // The executor is shared and static, so only the increase over this baseline is checked.
        long notified = monitorPool.getTaskCount();

        RequestC request = request("TX1", true);
        broadcast(request);
        Organization lp1 = org("LP1"), lp2 = org("LP2");
        List<Organization> lps = new ArrayList<Organization>(Arrays.asList(lp1, lp2));
        request.setToOrganizations(lps);

        RFSWorkflowFacade facade = (RFSWorkflowFacade) request.getFacade(RFSWorkflowFacade.NAME);
        // Creates one INIT quote per LP; the later setLpQuoteState calls find them by
        // organization.
        facade.createLpQuotes(lps);
        assertEquals(2, facade.getLpQuotes().size());
        assertEquals(ISCommonConstants.QUOTE_STATE_INIT, facade.getLpQuoteState(lp1));

        // INIT must come first, because stateRules shows that ACTIVE is taken only from INIT.
        assertTrue(facade.setRequestState(ISCommonConstants.REQUEST_STATE_INIT));
        assertTrue(facade.setRequestState(ISCommonConstants.REQUEST_STATE_ACTIVE));
        assertEquals(ISCommonConstants.REQUEST_STATE_ACTIVE, facade.getRequestState());
        // The third argument is the event name recorded with a time for the LP; it becomes a key
        // of getLpQuoteStateChangeTimes and a label in the committed log line.
        facade.setLpQuoteState(lp1, ISCommonConstants.QUOTE_STATE_ACTIVE, "RateReceived");
        facade.setLpQuoteState(lp2, ISCommonConstants.QUOTE_STATE_DECLINED, "Declined");
        // LP1 is still ACTIVE, an open state, so the quotes are not all terminal even though LP2
        // declined.
        assertFalse(facade.isAllLPQuotesInTerminalState());
        assertTrue(facade.setRequestState(ISCommonConstants.REQUEST_STATE_QUOTED));
        assertEquals(ISCommonConstants.REQUEST_STATE_QUOTED, facade.getRequestState());

        facade.setLpQuoteState(lp1, ISCommonConstants.QUOTE_STATE_EXECUTED, "Verified");
        assertTrue(facade.setRequestState(ISCommonConstants.REQUEST_STATE_ACCEPTED));
        assertEquals(ISCommonConstants.REQUEST_STATE_ACCEPTED, facade.getRequestState());
        assertEquals(ISCommonConstants.QUOTE_STATE_EXECUTED, facade.getLpQuoteState(lp1));
        assertEquals(ISCommonConstants.QUOTE_STATE_DECLINED, facade.getLpQuoteState(lp2));
        assertTrue(facade.isAllLPQuotesInTerminalState());
        // The event names come back in the order they were recorded.
        assertEquals(Arrays.asList("RateReceived", "Verified"), new ArrayList<Object>(facade.getLpQuoteStateChangeTimes(lp1).keySet()));
        // Commits the quotes and logs one LpQuoteEventTimes line for the transaction. The pattern
        // expects each LP's events to be numbered from 1, the first with (0,0) and later ones with
        // measured numbers.
        facade.commitLpQuotes();
        assertTrue(log.toString(), log.toString().matches("(?s).*LpQuoteEventTimes \\[TXID=TX1\\] LP1\\{ 1-RateReceived \\(0,0\\) [0-9:]+, 2-Verified \\(\\d+,\\d+\\) [0-9:]+ \\} LP2\\{ 1-Declined \\(0,0\\) [0-9:]+ \\}.*"));

        // RFS_SUBMITTED, RFS_ACTIVE and RFS_TRADED went to the order monitor; the statistics saw each state
        for (int i = 0; i < 100 && monitorPool.getTaskCount() < notified + 3; i++) {
            Thread.sleep(50);
        }
        // Exactly three, so an extra notification would also fail.
        assertEquals(notified + 3, monitorPool.getTaskCount());
        // The statistics keep one map per transaction id, keyed by state name in the order the
        // states were reached.
        assertEquals(Arrays.asList("INIT", "ACTIVE", "QUOTED", "ACCEPTED"), new ArrayList<Object>(((Map) RFSStatistics.getAcceptedRequests().get("TX1")).keySet()));
        // the RFQ went live on ACTIVE and ended on ACCEPTED: two tick events through the ticker stand-in
        String live = "LoggingTicker.publishEvent : RFQTickEvent[EUR/USD,1000000.0,EUR,1,10000,40000,TX1,O,2024-01-05]";
        String ended = "LoggingTicker.publishEvent : RFQTickEvent[EUR/USD,1000000.0,EUR,0,10000,";
        // Only the ended event's prefix is matched, so the test waits on that text before checking
        // both events.
        for (int i = 0; i < 100 && !log.toString().contains(ended); i++) {
            Thread.sleep(50);
        }
        assertTrue(log.toString(), log.toString().contains(live) && log.toString().contains(ended));
    }

    @Test
    public void stateRules() {
        // A second transaction id keeps these states and statistics apart from the first test's.
        RequestC request = request("TX2", true);
        Organization lp1 = org("LP1"), lp2 = org("LP2");
        request.setToOrganizations(Arrays.asList(lp1, lp2));
        RFSWorkflowFacade facade = (RFSWorkflowFacade) request.getFacade(RFSWorkflowFacade.NAME);
        // Before createLpQuotes there are no quotes, and the answer is false rather than vacuously
        // true.
        assertFalse(facade.isAllLPQuotesInTerminalState());
        facade.createLpQuotes(new ArrayList<Organization>(Arrays.asList(lp1, lp2)));

        // QUOTED only from ACTIVE (false from elsewhere, the state kept), again from QUOTED; ACTIVE only from INIT
        facade.setRequestState(ISCommonConstants.REQUEST_STATE_INIT);
        // QUOTED from INIT is refused with false and leaves INIT in place.
        assertFalse(facade.setRequestState(ISCommonConstants.REQUEST_STATE_QUOTED));
        assertEquals(ISCommonConstants.REQUEST_STATE_INIT, facade.getRequestState());
        facade.setRequestState(ISCommonConstants.REQUEST_STATE_ACTIVE);
        assertTrue(facade.setRequestState(ISCommonConstants.REQUEST_STATE_QUOTED));
        // QUOTED may be set again while the request is already QUOTED.
        assertTrue(facade.setRequestState(ISCommonConstants.REQUEST_STATE_QUOTED));
        // ACTIVE from QUOTED still returns true, yet the state stays QUOTED, so a true result does
        // not prove that the state changed.
        assertTrue(facade.setRequestState(ISCommonConstants.REQUEST_STATE_ACTIVE));
        assertEquals(ISCommonConstants.REQUEST_STATE_QUOTED, facade.getRequestState());
        // an expiry after a decline keeps the decline
        facade.setRequestState(ISCommonConstants.REQUEST_STATE_DECLINED);
        // EXPIRED after DECLINED reports true but keeps DECLINED, and the request's expiration
        // time ends up null.
        assertTrue(facade.setRequestState(ISCommonConstants.REQUEST_STATE_EXPIRED));
        assertEquals(ISCommonConstants.REQUEST_STATE_DECLINED, facade.getRequestState());
        assertNull(request.getExpirationTime());

        // INIT, PENDING, ACTIVE and ACCEPTED quotes are open; every other state is terminal
        for (String open : new String[]{"PENDING", "ACTIVE", "ACCEPTED", "INIT"}) {
            // LP1 is reset to a terminal state each round, so only LP2's open state decides the
            // result.
            facade.setLpQuoteState(lp1, "EXPIRED", null);
            facade.setLpQuoteState(lp2, open, null);
            assertFalse(open, facade.isAllLPQuotesInTerminalState());
        }
        // WITHDRAWN is terminal, so with both LPs terminal the check turns true.
        facade.setLpQuoteState(lp2, "WITHDRAWN", null);
        assertTrue(facade.isAllLPQuotesInTerminalState());
        try {
            ((RFSWorkflowFacade) request("TX3", false).getFacade(RFSWorkflowFacade.NAME)).isAllLPQuotesInTerminalState();
            fail("an RFS that is not an RFQ has no terminal-state rule");
        } catch (UnsupportedOperationException expected) {
        }
    }
}
