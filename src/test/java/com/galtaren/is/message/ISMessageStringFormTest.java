package com.galtaren.is.message;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/** The string wire form: getToString() and back through populateObject(). */
public class ISMessageStringFormTest {

    /** Left out of the string form on purpose (transient, or said so in the class). */
    static final List<String> NOT_WRITTEN = Arrays.asList("getProviderKey", "isWarmupMessage", "MarketRateSubscribeC.getStreamStatus",
            "MarketDataWithdrawC.getProviderQuoteId", "MarketDataWithdrawC.getReasonCode", "MarketDataWithdrawC.getReasonDescription",
            "LoginMessageC.isIMTPListener", "getToString", "getTiming");

    /** Sets every String, number, char, boolean and Date property to a value of its own, and properties of every written type. */
    static <T extends ISMessage> T filled(Class<T> c) throws Exception {
        T m = c.getDeclaredConstructor().newInstance();
        int n = 0;
        for (Method set : c.getMethods()) {
            Class<?> t = set.getParameterCount() == 1 && set.getName().startsWith("set") ? set.getParameterTypes()[0] : Void.class;
            Object v = t == String.class ? set.getName().substring(3) + n : t == int.class ? n : t == long.class ? 1000L * n
                    : t == double.class ? n + 0.25 : t == boolean.class ? Boolean.TRUE : t == char.class ? (char) ('1' + n % 9)
                    : t == Date.class ? new Date(1700000000000L + n) : null;
            if (v != null) {
                set.invoke(m, v);
                n++;
            }
        }
        m.setProperty("text", "a^b|c{d}e[f]g$h~i,j`k");
        m.setProperty("long", 7L);
        m.setProperty("double", 1.5);
        m.setProperty("int", 3);
        m.setProperty("float", 2.5f);
        m.setProperty("bool", Boolean.TRUE);
        m.setProperty("date", new Date(1700000000000L));
        m.setProperty("ts", new Timestamp(1700000000001L));
        HashMap<String, String> nested = new HashMap<String, String>();
        nested.put("USI", "x,y`z|");
        nested.put("SEF", "");
        m.setProperty("SEFParameters", nested);
        m.getTiming().setTime("received", 1700000000002L);
        return m;
    }

    static void assertSameFields(ISMessage expected, ISMessage actual) throws Exception {
        assertEquals(expected.getToString(), actual.getToString());
        assertEquals(expected.getTiming().getAllTimings(), actual.getTiming().getAllTimings());
        for (Method get : expected.getClass().getMethods()) {
            String name = expected.getClass().getSimpleName() + '.' + get.getName();
            if (get.getParameterCount() == 0 && get.getName().matches("(get|is).+") && !NOT_WRITTEN.contains(get.getName())
                    && !NOT_WRITTEN.contains(name) && get.getDeclaringClass() != Object.class) {
                assertEquals(name, String.valueOf(get.invoke(expected)), String.valueOf(get.invoke(actual)));
            }
        }
    }

    @Test
    public void everyMessageFamilyRoundTripsWithEveryField() throws Exception {
        for (Class<? extends ISMessage> c : Arrays.asList(RequestMessageC.class, MarketRateRequestC.class, MarketRateSubscribeC.class,
                MarketRateUnsubscribeC.class, TradeRequestC.class, ResponseMessageC.class, MarketRateResponseC.class,
                OrderResponseC.class, MarketDataResponseC.class, StreamUpdateC.class, MarketDataWithdrawC.class,
                ProviderStatusC.class, LoginMessageC.class, TradeVerifyC.class, TradeRejectC.class, TradePendingC.class,
                TradeStatusResponseC.class, com.galtaren.is.message.ecn.OrderCancelRequestC.class)) {
            ISMessage m = filled(c);
            ISMessage back = c.getDeclaredConstructor().newInstance();
            assertEquals(c.getName(), "", back.populateObject(m.getToString()));
            assertSameFields(m, back);
        }
    }

    @Test
    public void aBatchOfTradeResponsesComesBackByType() throws Exception {
        TradeResponses batch = new TradeResponsesC();
        List<TradeResponse> responses = Arrays.asList(filled(TradeVerifyC.class), filled(TradeRejectC.class),
                filled(TradePendingC.class), filled(TradeStatusResponseC.class), filled(TradeVerifyC.class));
        batch.setTradeResponses(responses);
        TradeResponses back = new TradeResponsesC();
        back.populateObject(batch.getToString());
        Iterator<TradeResponse> it = back.getTradeResponses().iterator();
        for (TradeResponse r : responses) {
            TradeResponse b = it.next();
            assertEquals(r.getClass(), b.getClass());
            assertSameFields(r, b);
        }
        assertEquals(responses.size(), back.getTradeResponses().size());
    }
}
