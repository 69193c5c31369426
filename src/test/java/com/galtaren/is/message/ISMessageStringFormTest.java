/*
 * Checks that messages written with getToString() and read back with populateObject() keep every
 * property. filled() builds a message by reflection: fill() calls each one-argument setter with a
 * value from value(), which recurses into lists and into interface-typed properties through the
 * class named after the interface plus "C". filled() then adds generic properties, a nested map
 * and a timing. assertSameFields() compares the two string forms, the timings and every
 * no-argument getter not listed in NOT_WRITTEN. The tests cover each message family, nested maps
 * and null entries, marker words and backslashes, unset fields and a batch of mixed trade
 * responses.
 */
package com.galtaren.is.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galtaren.is.message.rfs.RFSFXLegC;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.ArrayList;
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

    /** Sets every String, number, char, boolean, Date, list and X-typed (XC) property to a value of its own, and properties of every written type. */
    static <T extends ISMessage> T filled(Class<T> c) throws Exception {
        T m = fill(c.getDeclaredConstructor().newInstance(), 0);
        // Packs ^ | { } [ ] $ ~ , and ` into one value, so the round trip must carry each of these
        // characters through the string form.
        m.setProperty("text", "a^b|c{d}e[f]g$h~i,j`k");
        m.setProperty("long", 7L);
        m.setProperty("double", 1.5);
        m.setProperty("int", 3);
        m.setProperty("float", 2.5f);
        m.setProperty("bool", Boolean.TRUE);
        m.setProperty("date", new Date(1700000000000L));
        // A Timestamp one millisecond after the plain Date, so both kinds of date property are
        // checked side by side.
        m.setProperty("ts", new Timestamp(1700000000001L));
        HashMap<String, String> nested = new HashMap<String, String>();
        nested.put("USI", "x,y`z|");
        // An empty value sits next to one holding separators, so an empty map entry must come back
        // as empty too.
        nested.put("SEF", "");
        m.setProperty("SEFParameters", nested);
        // assertSameFields compares timings through getAllTimings(), so this entry must survive
        // the trip.
        m.getTiming().setTime("received", 1700000000002L);
        return m;
    }

    /**
     * The counter is shared by every value() call and is never reset, so each generated value gets
     * its own number and a field read into the wrong slot shows up as a mismatch. The numbers a
     * class receives depend on how many values were made before it.
     */
    static int n = 0;

    /**
     * Calls every public one-argument setter that getMethods() returns, inherited ones included,
     * with a value built from its parameter type and the name after "set". When value() returns
     * null, the setter is not called and the property keeps its default.
     */
    static <T> T fill(T o, int depth) throws Exception {
        for (Method set : o.getClass().getMethods()) {
            if (set.getParameterCount() == 1 && set.getName().startsWith("set")) {
                Object v = value(set.getGenericParameterTypes()[0], set.getName().substring(3), depth);
                try {
                    if (v != null) {
                        set.invoke(o, v);
                    }
                } catch (InvocationTargetException e) { // a setter the class refuses (BrokerOrderRequest's String forms)
                    // Only an UnsupportedOperationException thrown inside the setter is tolerated.
                    // Any other failure is rethrown and fails the test.
                    if (!(e.getCause() instanceof UnsupportedOperationException)) throw e;
                }
            }
        }
        return o;
    }

    static Object value(Type type, String name, int depth) throws Exception {
        Class<?> t = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        // Incremented before every value, list items and nested objects included, so each of them
        // draws its own number.
        n++;
        if (t == List.class) {
            Type item = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : String.class;
            // A list gets two items, each built one level deeper. Past depth 1 the list is null
            // and its setter is skipped. Example: a List<String> setter named setNames at depth 0
            // with n reaching 5 gets ["Names6", "Names7"]. A raw List gets String items.
            return depth > 1 ? null : new ArrayList<Object>(Arrays.asList(value(item, name, depth + 1), value(item, name, depth + 1)));
        }
        // For an interface type, the class of the same name plus "C" is created with its
        // no-argument constructor and filled in turn. The depth limit stops the recursion, and
        // when no such class exists the result is null, so the setter is skipped.
        if (t.isInterface() && depth < 3) {
            try {
                return fill(Class.forName(t.getName() + "C").getDeclaredConstructor().newInstance(), depth + 1);
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
        if (t.isEnum()) {
            // Picks the constant at n modulo the constant count. Example: n = 7 on a
            // three-constant enum gives the constant at index 1.
            return t.getEnumConstants()[n % t.getEnumConstants().length];
        }
        // A String becomes the property name plus n, except CurrencyPair, which gets a fixed pair.
        // Long gives 100n, int gives n, long gives 1000n, double gives n + 0.25, and a char is a
        // digit from '1' to '9' (n = 12 gives '4'). Any type not matched here, such as Integer or
        // float, yields null and leaves that property unset.
        return t == String.class ? (name.equals("CurrencyPair") ? "EUR/USD" : name + n) : t == Long.class ? 100L * n : t == int.class ? n : t == long.class ? 1000L * n : t == double.class ? n + 0.25
                : t == boolean.class ? Boolean.TRUE : t == char.class ? (char) ('1' + n % 9) : t == Date.class ? new Date(1700000000000L + n) : null;
    }

    /**
     * Compares the whole string forms first, then the timings, then each public getter. Results
     * are compared through String.valueOf, so objects without their own equals are judged by their
     * text and a null compares as "null".
     */
    static void assertSameFields(ISMessage expected, ISMessage actual) throws Exception {
        assertEquals(expected.getToString(), actual.getToString());
        assertEquals(expected.getTiming().getAllTimings(), actual.getTiming().getAllTimings());
        for (Method get : expected.getClass().getMethods()) {
            // The class-qualified name lets a NOT_WRITTEN entry apply to one class only. It is
            // also the assertion message.
            String name = expected.getClass().getSimpleName() + '.' + get.getName();
            if (get.getParameterCount() == 0 && get.getName().matches("(get|is).+") && !NOT_WRITTEN.contains(get.getName())
                    && !NOT_WRITTEN.contains(name) && get.getDeclaringClass() != Object.class) {
                assertEquals(name, String.valueOf(get.invoke(expected)), String.valueOf(get.invoke(actual)));
            }
        }
    }

    @Test
    public void everyMessageFamilyRoundTripsWithEveryField() throws Exception {
        // Each listed class is filled, written, and read into a fresh instance made with its
        // no-argument constructor.
        for (Class<? extends ISMessage> c : Arrays.asList(RequestMessageC.class, MarketRateRequestC.class, MarketRateSubscribeC.class,
                MarketRateUnsubscribeC.class, TradeRequestC.class, ResponseMessageC.class, MarketRateResponseC.class,
                OrderResponseC.class, MarketDataResponseC.class, StreamUpdateC.class, MarketDataWithdrawC.class,
                ProviderStatusC.class, LoginMessageC.class, TradeVerifyC.class, TradeRejectC.class, TradePendingC.class,
                TradeStatusResponseC.class, com.galtaren.is.message.ecn.OrderCancelRequestC.class)) {
            ISMessage m = filled(c);
            ISMessage back = c.getDeclaredConstructor().newInstance();
            // populateObject returns a string. Only an empty string counts as success, and the
            // class name shows which family failed.
            assertEquals(c.getName(), "", back.populateObject(m.getToString()));
            assertSameFields(m, back);
        }
    }

    @Test
    public void aMapInsideAMapAndANullEntryGoThroughTheStringForm() throws Exception {
        // The outer map holds a map, a plain text value and a null value, and the inner map holds
        // a Long next to text with separators.
        HashMap<String, Object> inner = new HashMap<String, Object>();
        inner.put("USI", "x,y`z");
        inner.put("count", 2L);
        HashMap<String, Object> outer = new HashMap<String, Object>();
        outer.put("inner", inner);
        outer.put("SEF", "s");
        outer.put("none", null);
        ISMessageC m = new ISMessageC();
        m.setProperty("SEFParameters", outer);
        // A second property alongside the map must also come back unchanged.
        m.setProperty("after", 1);
        ISMessageC back = new ISMessageC();
        back.populateObject(m.getToString());
        // The comparison is made after the null-valued key is taken out of the sent map, so the
        // read-back properties must not contain that key.
        outer.remove("none");
        assertEquals(m.getProperties(), back.getProperties());
    }

    @Test
    public void markerWordsAndBackslashesInTextComeBackAsSent() throws Exception {
        // The text holds the same words the escaper produces, plus lone and doubled backslashes,
        // so the reader must tell literal words from escape markers.
        String text = "PIPE, COMMAPOS and a \\ backslash| \\TILDE \\\\";
        ISMessageC m = new ISMessageC();
        m.setProperty("text", text);
        m.setProperty("SEFParameters", new HashMap<String, Object>(java.util.Map.of("USI", text)));
        ISMessageC back = new ISMessageC();
        back.populateObject(m.getToString());
        assertEquals(m.getProperties(), back.getProperties());
        // Worked example of the escaping: "," becomes COMMA and "|" becomes PIPE, so "x,POS|"
        // turns into "x" + "COMMA" + "POS" + "PIPE". A literal COMMAPOS in the text therefore has
        // to be kept apart from an escaped comma, which the round trip above checks.
        assertEquals("xCOMMAPOSPIPE", ISMessageC.escape("x,POS|"));
    }

    @Test
    public void unsetTextFieldsComeBackUnset() throws Exception {
        MarketDataResponseC response = new MarketDataResponseC();
        // A response with nothing set is written and read back. Its request id must then be null.
        response.populateObject(new MarketDataResponseC().getToString());
        assertNull(response.getRequestId());
        // A leg with only its USI set: the other text fields must stay null after the trip while
        // the USI is kept.
        RFSFXLegC leg = new RFSFXLegC();
        leg.setUSI("U1");
        RFSFXLegC legBack = new RFSFXLegC();
        legBack.populateObject(leg.getToString());
        assertNull(legBack.getDealtCurrency());
        assertNull(legBack.getName());
        assertEquals("U1", legBack.getUSI());
    }

    @Test
    public void aBatchOfTradeResponsesComesBackByType() throws Exception {
        TradeResponses batch = new TradeResponsesC();
        // Five responses of four classes, with TradeVerifyC twice. The read-back list must hold
        // the same classes in the same order.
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
        // The loop only walks the sent list, so this size check is what catches extra entries in
        // the read-back.
        assertEquals(responses.size(), back.getTradeResponses().size());
    }
}
