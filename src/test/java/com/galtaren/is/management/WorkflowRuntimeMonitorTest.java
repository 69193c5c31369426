/*
 * Checks the trade messages that WorkflowRuntimeMonitor sends to TOPIC.MANAGEMENT. Each test
 * subscribes before it notifies and reads the messages back in the order they were notified. The
 * first test also collects LoggingTicker log lines in a queue and waits a bounded time for the
 * trade's tick there.
 */
package com.galtaren.is.management;

import com.galtaren.facade.EventTimeFacadeC;
import com.galtaren.finance.dealing.DealingFactory;
import com.galtaren.finance.dealing.QuoteC;
import com.galtaren.finance.dealing.Request;
import com.galtaren.finance.dealing.RequestC;
import com.galtaren.finance.fx.FXSingleLegC;
import com.galtaren.finance.fx.FXSwapC;
import com.galtaren.finance.trade.Trade;
import com.galtaren.is.management.monitor.WorkflowRuntimeMonitor;
import com.galtaren.management.trade.TradeManagementObjectC;
import com.galtaren.stubs.ticker.LoggingTicker;
import com.galtaren.util.Triplet;
import static com.galtaren.LogCapture.capture;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.jms.MessageConsumer;

import static com.galtaren.is.management.MonitorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Trade messages of WorkflowRuntimeMonitor: an order's trade (with its tick to the ticker stand-in),
 * an RFS trade, a request-less swap and single-leg trade, and a batch.
 */
public class WorkflowRuntimeMonitorTest {

    /**
     * Makes a spot trade with one leg whose amount and rate come from the arguments.
     */
    private static FXSingleLegC spot(String txId, double amount, double rate) {
        FXSingleLegC trade = trade(new FXSingleLegC(), txId, "FXSpot");
        trade.setFXLeg(leg("singleLeg", amount, rate));
        return trade;
    }

    @Test
    public void orderTradeWithItsTick() throws Exception {
        // The queue is set up before anything is notified, so the tick line is captured.
        BlockingQueue<String> ticks = capture(LoggingTicker.class.getName(), new LinkedBlockingQueue<String>());
        MessageConsumer consumer = subscribe("TOPIC.MANAGEMENT");
        RequestC order = request("LIMIT", "O1C1", price("singleLeg", 0, 1000000, 1.2345));
        FXSingleLegC trade = spot("FXI1", 1000000, 1.2345);
        // The order and the trade point at each other, and the accepted quote below points back at
        // the order.
        trade.setRequest(order);
        order.setTrade(trade);
        QuoteC quote = (QuoteC) DealingFactory.newQuote();
        quote.setRequest(order);
        // The quote's organization LP1 is expected as cptyBOrg, while CUST is expected as
        // cptyAOrg.
        quote.setOrganization(org("LP1"));
        EventTimeFacadeC times = (EventTimeFacadeC) quote.getFacade("EventTimeFacade");
        times.setTime("AcceptanceSentToProvider", 1700000000000L);
        // Acceptance sent at 1700000000000 and verification received at 1700000000250 give the
        // expected responseTime of 250 ms.
        times.setTime("VerificationReceivedFromProvider", 1700000000250L);
        order.setAcceptedQuote(quote);
        // An empty parameter map is passed here; the RFS case below passes null instead.
        Map<String, Object> params = new HashMap<String, Object>();
        WorkflowRuntimeMonitor.getInstance().notifyWorkflowEvent(order, trade, "VERIFIED", params);
        Map<String, String> tmo = receive(consumer);
        assertEquals(TradeManagementObjectC.class.getName(), tmo.get("ObjectType"));
        assertEquals("FXI1", tmo.get("name"));
        assertEquals("VERIFIED", tmo.get("status"));
        assertEquals("1000000.0", tmo.get("dealtAmount"));
        assertEquals("1.2345", tmo.get("rate"));
        assertEquals("CUST", tmo.get("cptyAOrg"));
        assertEquals("LP1", tmo.get("cptyBOrg"));
        assertEquals("250", tmo.get("responseTime"));
        // Waits up to 10 s for the tick line.
        String tick = ticks.poll(10, TimeUnit.SECONDS);
        // Only the prefix with the currency pair and rate is compared; the rest of the line is not
        // checked.
        assertTrue(tick, tick.startsWith("LoggingTicker.publishEvent : TradeTickEvent[EUR/USD,1.2345,"));
    }

    @Test
    public void rfsSwapRequestLessAndBatchTrades() throws Exception {
        MessageConsumer consumer = subscribe("TOPIC.MANAGEMENT");
        WorkflowRuntimeMonitor monitor = WorkflowRuntimeMonitor.getInstance();

        RequestC rfq = request("RFQ", "R1", price("singleLeg", 2, 500000, 1.3));
        FXSingleLegC rfsTrade = spot("FXI2", 500000, 1.3);
        rfsTrade.setRequest(rfq);
        rfq.setTrade(rfsTrade);
        // The message for an RFQ's trade is named after the request, R1, rather than the trade
        // FXI2, and carries RFS true.
        monitor.notifyWorkflowEvent(rfq, rfsTrade, "VERIFIED", null);
        Map<String, String> tmo = receive(consumer);
        assertEquals("R1", tmo.get("name"));
        assertEquals("true", tmo.get("RFS"));
        assertEquals("500000.0", tmo.get("dealtAmount"));
        assertEquals("1.3", tmo.get("rate"));

        FXSwapC swap = trade(new FXSwapC(), "FXI3", "FXSwap");
        swap.setNearLeg(leg("nearLeg", 1000, 1.1));
        swap.setFarLeg(leg("farLeg", 2000, 1.2));
        // With no request, the name and rates come from the trade: the near rate 1.1 becomes rate
        // and the far rate 1.2 becomes farRate.
        monitor.notifyWorkflowEvent(null, swap, "CONFIRMED", null);
        tmo = receive(consumer);
        assertEquals("FXI3", tmo.get("name"));
        assertEquals("1.1", tmo.get("rate"));
        assertEquals("1.2", tmo.get("farRate"));
        assertEquals("the near leg sells EUR", "false", tmo.get("buy"));

        // A single-leg trade with no request still gives its currency pair and rate from its leg.
        monitor.notifyWorkflowEvent(null, spot("FXI4", 3000, 1.4), "VERIFIED", null);
        tmo = receive(consumer);
        assertEquals("FXI4", tmo.get("name"));
        assertEquals("EUR/USD", tmo.get("ccyPair"));
        assertEquals("1.4", tmo.get("rate"));

        // The batch form takes (request, trade, status) triplets and sends one message per entry,
        // read back in list order.
        monitor.notifyWorkflowEvent(Arrays.asList(new Triplet<Request, Trade, String>(null, spot("FXI5", 1, 1.5), "VERIFIED"),
                new Triplet<Request, Trade, String>(null, spot("FXI6", 1, 1.6), "CANCELLED")), null);
        assertEquals("FXI5", receive(consumer).get("name"));
        assertEquals("FXI6", receive(consumer).get("name"));
    }
}
