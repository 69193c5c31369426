/*
 * Checks that OrderRuntimeMonitor turns order and RFQ events into management messages on
 * TOPIC.MANAGEMENT, and that setting a trade topic sends them to that topic instead. Each test
 * subscribes before it notifies, so no message is sent before there is a reader. It then reads
 * each message back as a map of field names to string values and compares the fields. Requests,
 * prices, legs and trades are built with the MonitorTestSupport helpers, and every call goes to
 * the monitor returned by getInstance.
 */
package com.galtaren.is.management;

import com.galtaren.finance.dealing.RequestAttributesC;
import com.galtaren.finance.dealing.RequestC;
import com.galtaren.finance.fx.FXSingleLegC;
import com.galtaren.finance.fx.FXSwapC;
import com.galtaren.is.common.util.ISCommonUtilC;
import com.galtaren.is.configuration.ISCommonConfigFactory;
import com.galtaren.is.configuration.ISCommonMBeanC;
import com.galtaren.is.management.monitor.OrderRuntimeMonitor;
import com.galtaren.management.order.OrderManagementObjectC;
import com.galtaren.scheduler.ExpirationC;
import org.junit.Test;

import java.util.Map;
import javax.jms.MessageConsumer;

import static com.galtaren.is.management.MonitorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class OrderRuntimeMonitorTest {

    @Test
    public void orderAndRFQMessagesArriveOnTheManagementTopic() throws Exception {
        MessageConsumer consumer = subscribe("TOPIC.MANAGEMENT");

        RequestC warmup = request("LIMIT", "W1C1", price("singleLeg", 0, 1000, 1.1));
        // The warm-up order is flagged before it is notified, and the test expects it to give no
        // message. Two checks confirm this: the first read below returns O1C1, and the final 500
        // ms wait stays empty.
        ISCommonUtilC.setAsWarmUpObject(warmup);
        OrderRuntimeMonitor.getInstance().notifyEvent(warmup, "ORDER_SUBMITTED");

        RequestC order = request("LIMIT", "O1C1", price("singleLeg", 0, 1000000, 1.2345));
        // The test expects time-in-force 3 to be reported as IOC.
        order.setTimeInForce(3);
        OrderRuntimeMonitor.getInstance().notifyEvent(order, "ORDER_SUBMITTED", "none");
        Map<String, String> omo = receive(consumer);
        assertEquals(OrderManagementObjectC.class.getName(), omo.get("ObjectType"));
        assertEquals("O1C1", omo.get("name"));
        assertEquals("ORDER_SUBMITTED", omo.get("status"));
        assertEquals("CUST", omo.get("Organization"));
        assertEquals("EUR/USD", omo.get("currencyPair"));
        // Amounts arrive in Java's double-to-string form, so the amount 1000000 becomes
        // "1000000.0" while the rate 1.2345 stays "1.2345".
        assertEquals("1000000.0", omo.get("orderAmount"));
        assertEquals("1.2345", omo.get("orderRate"));
        assertEquals("IOC", omo.get("timeInForce"));
        // A LIMIT request is expected to be reported with order type PQ.
        assertEquals("PQ", omo.get("orderType"));
        assertEquals("U1", omo.get("user"));

        RequestC rfq = request("RFQ", "R1", price("singleLeg", 2, 500000, 1.3));
        rfq.setExpiration(new ExpirationC(30));
        rfq.setTrade(trade(new FXSingleLegC(), "FXI1", "FXSpot"));
        ((FXSingleLegC) rfq.getTrade()).setFXLeg(leg("singleLeg", 500000, 1.3));
        // This call uses the two-argument form, while the order above passed a third string.
        OrderRuntimeMonitor.getInstance().notifyEvent(rfq, "RFS_TRADED");
        omo = receive(consumer);
        assertEquals("R1", omo.get("name"));
        assertEquals("RFS_TRADED", omo.get("status"));
        assertEquals("500000.0", omo.get("orderAmount"));
        assertEquals("1.3", omo.get("orderRate"));
        assertEquals("LP1", omo.get("provider"));
        // Waits up to 500 ms for a third message; null means the warm-up order sent nothing.
        assertNull("the warm-up order is not sent", consumer.receive(500));
    }

    @Test
    public void orderWithoutARateGivesAMessage() throws Exception {
        MessageConsumer consumer = subscribe("TOPIC.MANAGEMENT");
        // a two-way price has no order rate
        OrderRuntimeMonitor.getInstance().notifyEvent(request("LIMIT", "O4C1", price("singleLeg", 3, 1000, 1.1)), "ORDER_SUBMITTED");
        // A message is still sent, but orderRate is absent from the map.
        Map<String, String> omo = receive(consumer);
        assertEquals("O4C1", omo.get("name"));
        assertNull(omo.get("orderRate"));
        // the average rate as order rate: the order's own rate until there is an average rate
        RequestC order = request("LIMIT", "O5C1", price("singleLeg", 0, 1000, 1.1));
        ((RequestAttributesC) order.getRequestAttributes()).setUseAverageRateAsOrderRate(true);
        OrderRuntimeMonitor.getInstance().notifyEvent(order, "ORDER_SUBMITTED");
        // No average rate exists yet, so the order's own rate of 1.1 is reported.
        assertEquals("1.1", receive(consumer).get("orderRate"));
    }

    @Test
    public void rfsSwapGivesAnOrderMessage() throws Exception {
        MessageConsumer consumer = subscribe("TOPIC.MANAGEMENT");
        RequestC rfq = request("RFQ", "R2", price("nearLeg", 0, 1000, 1.1), price("farLeg", 2, 1000, 1.2));
        ((com.galtaren.finance.dealing.RequestAttributesC) rfq.getRequestAttributes()).setSwap(true);
        FXSwapC swap = trade(new FXSwapC(), "FXI2", "FXSwap");
        swap.setNearLeg(leg("nearLeg", 1000, 1.1));
        swap.setFarLeg(leg("farLeg", 1000, 1.2));
        rfq.setTrade(swap);
        OrderRuntimeMonitor.getInstance().notifyEvent(rfq, "RFS_TRADED");
        Map<String, String> omo = receive(consumer);
        assertEquals("R2", omo.get("name"));
        assertEquals("FXSwap", omo.get("classification"));
        // The far amount comes through as "1000.0", taken from the far leg's 1000.
        assertEquals("1000.0", omo.get("farDealtAmount"));
    }

    @Test
    public void separateTradeTopicWhenOneIsSet() throws Exception {
        ISCommonMBeanC config = (ISCommonMBeanC) ISCommonConfigFactory.getISCommonMBean();
        // Turning on the separate trade topic is not enough by itself: with no topic name set, the
        // next message still goes to TOPIC.MANAGEMENT.
        config.setProperty("IDC.IS.SEPARATE_JMS_TRADE_TOPIC", "true", 0, null);
        try {
            MessageConsumer management = subscribe("TOPIC.MANAGEMENT"), trades = subscribe("TOPIC.TRADE.BROKER");
            OrderRuntimeMonitor.getInstance().notifyEvent(request("LIMIT", "O2C1", price("singleLeg", 0, 1000, 1.1)), "ORDER_SUBMITTED");
            assertEquals("O2C1", receive(management).get("name"));
            // Once a trade topic name is set, order messages go to that topic.
            config.setTradeJmsTopic("TOPIC.TRADE.BROKER");
            OrderRuntimeMonitor.getInstance().notifyEvent(request("LIMIT", "O3C1", price("singleLeg", 0, 1000, 1.1)), "ORDER_SUBMITTED");
            assertEquals("O3C1", receive(trades).get("name"));
            // Nothing may reach the management topic within 500 ms, which shows O3C1 went only to
            // the trade topic.
            assertNull(management.receive(500));
        } finally {
            // Both settings are put back whatever the outcome, so later tests find the separate
            // topic off and no trade topic name set.
            config.setProperty("IDC.IS.SEPARATE_JMS_TRADE_TOPIC", "false", 0, null);
            config.setTradeJmsTopic(null);
        }
    }
}
