/*
 * Checks that the spaces builders fill an OrderManagementObjectC and a TradeManagementObjectC from
 * dealing model interfaces, each faked with a dynamic proxy. order() builds the single order that
 * both tests use. The trade test links that order to the trade directly and through a reference,
 * and adds a match whose quote names the provider. The builders are called directly with null
 * extra arguments, so no messaging is involved, and the tests only read the filled objects back.
 */
package com.galtaren.is.management;

import com.galtaren.finance.currency.CurrencyPairC;
import com.galtaren.is.management.monitor.spaces.SpacesOrderMonitorMessageBuilder;
import com.galtaren.is.management.monitor.spaces.SpacesTradeMonitorMessageBuilder;
import com.galtaren.management.order.OrderManagementObjectC;
import com.galtaren.management.trade.TradeManagementObjectC;
import com.galtaren.model.dealing.BidOfferMode;
import com.galtaren.model.dealing.DealingModelRef;
import com.galtaren.model.dealing.MatchEventPQ;
import com.galtaren.model.dealing.MatchEventTimes;
import com.galtaren.model.dealing.SingleLegOrderMatch;
import com.galtaren.model.dealing.OrderRequest;
import com.galtaren.model.dealing.OrderRequestEventTimes;
import com.galtaren.model.dealing.OrderStrategy;
import com.galtaren.model.dealing.SingleLegOrder;
import com.galtaren.model.dealing.SingleLegTrade;
import com.galtaren.model.dealing.State;
import com.galtaren.model.dealing.TimeInForce;
import com.galtaren.model.dealing.TradeEventTimes;
import com.galtaren.model.dealing.TradeLeg;
import com.galtaren.model.dealing.descriptor.ClientDescriptor;
import com.galtaren.model.dealing.descriptor.OriginatingOrderRequestDescriptor;
import com.galtaren.user.OrganizationC;
import org.junit.Test;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static com.galtaren.is.management.MonitorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The spaces builders fill the order and trade objects from the newer dealing model, whose objects
 * the spaces host hands in (here: objects answering the named getters, zero or null otherwise).
 */
public class SpacesMonitorMessageBuildersTest {

    /**
     * Builds a proxy for the interface from alternating method names and return values. Lookup is
     * by method name only, so arguments are ignored and overloads share one value. A repeated name
     * overwrites the earlier value, and an odd argument count fails with an index error at i + 1.
     * Object methods pass through the same handler, so an unlisted hashCode gives 0 and toString
     * gives null.
     */
    @SuppressWarnings("unchecked")
    static <T> T model(Class<T> type, Object... namesAndValues) {
        Map<String, Object> values = new HashMap<String, Object>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            values.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        // An unlisted method with a primitive return gets that type's default, read from a fresh
        // one-element array (0, 0.0 or false); every other unlisted method gets null. void is
        // excluded because no array of void can be created.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, (proxy, method, args) ->
                values.containsKey(method.getName()) ? values.get(method.getName())
                        : method.getReturnType().isPrimitive() && method.getReturnType() != void.class
                        ? Array.get(Array.newInstance(method.getReturnType(), 1), 0) : null);
    }

    /**
     * Created once and shared by the order and the trade, so both use the same currency pair
     * instance.
     */
    private static final CurrencyPairC EUR_USD = eurUsd();

    /**
     * A TSNET-state MARKET GTC buy of 2000000 by U1 of CUST, preferring LP1 and LP2. The strategy
     * and originating request are empty proxies rather than null, and any unlisted getter, such as
     * a rate, answers zero or null.
     */
    private static SingleLegOrder order() {
        OrganizationC cust = org("CUST");
        return model(SingleLegOrder.class, "get_id", "SO1", "getModifiedTime", 1700000000000L, "getOrderAmount", 2000000.0,
                "getCurrencyPair", EUR_USD, "getBaseCurrency", EUR_USD.getBaseCurrency(),
                "getDealtCurrency", EUR_USD.getBaseCurrency(), "getLegalEntity", party("CUST-LE", cust).getLegalEntity(), "getTimeInForce", TimeInForce.GTC, "getType", OrderRequest.Type.MARKET,
                "getUser", user("U1", cust), "getOrganization", cust, "getChannel", "FIX/ESP/2", "getOrderStrategy", model(OrderStrategy.class),
                "getOriginatingOrderRequest", model(OriginatingOrderRequestDescriptor.class),
                "getClientDescriptor", model(ClientDescriptor.class, "getSessionDescriptor", "S1"), "getState", model(State.class, "getName", State.Name.TSNET),
                "getPreferredProviders", Arrays.asList("LP1", "LP2"),
                "getOrderRequestEventTimes", model(OrderRequestEventTimes.class, "getSubmissionTime", 1700000000100L),
                "getRequestLeg", model(OrderRequest.RequestLeg.class, "getBuySellMode", OrderRequest.BuySellMode.BUY));
    }

    @Test
    public void orderFromTheDealingModel() throws Exception {
        OrderManagementObjectC omo = new OrderManagementObjectC("SO1");
        // Both trailing arguments are null, so the fields checked below come from the order alone.
        new SpacesOrderMonitorMessageBuilder().createOrderMonitorMessage(omo, order(), "ORDER_SUBMITTED", null, null);
        assertEquals("SO1", omo.getOrderTxnId());
        assertEquals("EUR/USD", omo.getCurrencyPair());
        assertEquals(2000000.0, omo.getOrderAmount(), 0);
        assertEquals("GTC", omo.getTimeInForce());
        // MARKET is expected to appear as MKT.
        assertEquals("MKT", omo.getOrderType());
        // The preferred providers are joined with a comma and no space.
        assertEquals("LP1,LP2", omo.getPreferredProviders());
        assertEquals("U1", omo.getUser());
    }

    @Test
    public void tradeFromTheDealingModel() throws Exception {
        TradeManagementObjectC tmo = new TradeManagementObjectC("ST1");
        SingleLegOrder order = order();
        // One quote serves as both the matched quote and the trade-request quote, so either path
        // gives provider LP1 and rate 1.2345.
        MatchEventPQ.QuoteDescriptor quote = model(MatchEventPQ.QuoteDescriptor.class, "getOrgName", "LP1", "getOfferRate", 1.2345,
                "getBidOfferMode", BidOfferMode.OFFER, "getQuoteEventTimes", model(MatchEventPQ.QuoteDescriptor.QuoteEventTimes.class));
        SingleLegOrderMatch match = model(SingleLegOrderMatch.class, "getMatchEventTimes", model(MatchEventTimes.class),
                "getMatchedQuote", quote, "getQuoteForTradeRequest", quote);
        // The order is reachable through getOrderRequest and through a reference with uid SO1, and
        // SO1 is expected as the trade's order ID.
        SingleLegTrade trade = model(SingleLegTrade.class, "get_id", "ST1", "getOrderRequest", order,
                "getOrderRequestRef", model(DealingModelRef.class, "getUid", "SO1", "getObject", order), "getCurrencyPair", EUR_USD,
                "getBaseCurrency", EUR_USD.getBaseCurrency(), "getDealtCurrency", EUR_USD.getBaseCurrency(),
                "getLegalEntity", party("CUST-LE", org("CUST")).getLegalEntity(), "getEventTimes", model(TradeEventTimes.class), "getTradeDate", 1700000000000L, "getTradingParty", party("LP1-LE", org("LP1")),
                "getMatchEventRef", model(DealingModelRef.class, "getUid", "M1", "getObject", match), "getMatchEvent", match,
                "getState", model(State.class, "getName", State.Name.TSVERIFIED),
                "getTradeLeg", model(TradeLeg.class, "getDealtAmount", 1000000.0, "getSpotRate", 1.2345, "getSettledAmount", 1234500.0));
        // The status argument VERIFIED is expected to be copied into the status field; the trade's
        // own state is TSVERIFIED.
        new SpacesTradeMonitorMessageBuilder().createTradeMessage(tmo, trade, "VERIFIED", null);
        assertEquals("ST1", tmo.getName());
        assertEquals("SO1", tmo.getOrderID());
        assertEquals("VERIFIED", tmo.getStatus());
        assertEquals("EUR/USD", tmo.getCcyPair());
        assertEquals(1000000.0, tmo.getDealtAmount(), 0);
        // The rate is held as a string; 1.2345 is both the leg's spot rate and the quote's offer
        // rate here.
        assertEquals("1.2345", tmo.getRate());
        assertEquals("LP1", tmo.getProviderName());
        // The order's leg is BUY and the quote is on the OFFER side, and the trade is expected to
        // be a buy.
        assertTrue(tmo.isBuy());
    }
}
