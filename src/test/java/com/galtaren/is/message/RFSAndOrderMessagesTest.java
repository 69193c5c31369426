/*
 * Tests RFS and order messages in three forms: JSON through RFSMessageJsonSerializerFactory at two
 * levels, the getToString/populateObject string form, and Java serialization. toJson puts a
 * message into an RFSMessageHolder, picks the RFSMessageType from its runtime type, and wraps the
 * serializer's output in one outer object. fromJson reads that object's single field name and asks
 * for the serializer matching it. Messages are built with filled() and compared with
 * assertSameFields() from ISMessageStringFormTest. Another test checks the output of the classes'
 * own printing programs through printed().
 */
package com.galtaren.is.message;

import static com.galtaren.LogCapture.printed;
import static com.galtaren.is.message.ISMessageStringFormTest.assertSameFields;
import static com.galtaren.is.message.ISMessageStringFormTest.filled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galtaren.is.message.ecn.OrderCancelReplaceRequestC;
import com.galtaren.is.message.ecn.OrderCancelRequestC;
import com.galtaren.is.message.orders.OrderMessageFactory;
import com.galtaren.is.message.rfs.*;
import com.galtaren.is.message.rfs.serializers.RFSMessageJsonSerializerFactory;
import com.galtaren.is.message.rfs.serializers.RFSMessageJsonSerializerFactory.RFSMessageHolder;
import com.galtaren.is.message.rfs.serializers.RFSMessageType;

import java.io.*;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.junit.Test;

public class RFSAndOrderMessagesTest {

    static String toJson(ISMessage m, int level) throws Exception {
        RFSMessageHolder holder = new RFSMessageHolder();
        RFSMessageType type;
        if (m instanceof RFSMarketRate) {
            holder.setRFSMarketRate((RFSMarketRate) m);
            type = RFSMessageType.RFSMarketRate;
        } else {
            holder.setRFSRespMessage((RFSResponseMessage) m); // the holder keeps one message, whatever the setter
            // The checks run in order, so the first interface that matches decides. A message
            // matching none of the four is written as RFSResponseMessage.
            type = m instanceof RFSTradeVerify ? RFSMessageType.RFSTradeVerify : m instanceof RFSTradeReject ? RFSMessageType.RFSTradeReject
                    : m instanceof RFSTradePending ? RFSMessageType.RFSTradePending : m instanceof RFSTradeResponse
                    ? RFSMessageType.RFSTradeResponse : RFSMessageType.RFSResponseMessage;
        }
        StringWriter out = new StringWriter();
        JsonGenerator g = new JsonFactory().createJsonGenerator(out);
        // The serializer writes a field name and its object inside this outer object, for example
        // {"RTV":{...}}.
        g.writeStartObject();
        RFSMessageJsonSerializerFactory.getInstance().getRFSSerializer(type).serialize(holder, g, level);
        g.writeEndObject();
        // Closing flushes the generator into the StringWriter before its text is taken.
        g.close();
        return out.toString();
    }

    static ISMessage fromJson(String json, int level) throws Exception {
        JsonParser p = new JsonFactory().createJsonParser(json);
        // The first token is the outer START_OBJECT and the second is the field name that selects
        // the serializer.
        p.nextToken();
        p.nextToken();
        String token = p.getCurrentName();
        // Moves onto the value, so deserialize starts at the message's own object.
        p.nextToken();
        RFSMessageHolder holder = new RFSMessageHolder();
        RFSMessageJsonSerializerFactory.getInstance().getRFSSerializer(token, level).deserialize(p, holder, level);
        // The holder returns whichever message the serializer set.
        return holder.getMessage();
    }

    @Test
    public void rfsRatesAndResponsesGoThroughJsonAtBothCompactionLevels() throws Exception {
        for (Class<? extends ISMessage> c : Arrays.asList(RFSMarketRateC.class, RFSTradeVerifyC.class, RFSTradeRejectC.class,
                RFSTradePendingC.class, RFSResponseMessageC.class, RFSTradeResponseC.class)) {
            ISMessage m = filled(c);
            for (int level = 0; level < 2; level++) {
                String json = toJson(m, level);
                ISMessage back = fromJson(json, level);
                assertEquals(c.getName(), c, back.getClass());
                // Writing the read-back message again must give identical JSON, which covers every
                // field the writer carries at that level.
                assertEquals(json, toJson(back, level));
                // Leg counts are read through RFSMessage or, failing that, RFSResponseMessage.
                int legs = m instanceof RFSMessage ? ((RFSMessage) m).getTradeLegs().size() : ((RFSResponseMessage) m).getTradeLegs().size();
                assertEquals(legs, m instanceof RFSMessage ? ((RFSMessage) back).getTradeLegs().size() : ((RFSResponseMessage) back).getTradeLegs().size());
                assertEquals(m.getProperty("long"), back.getProperty("long"));
                assertEquals(m.getTiming().getAllTimings(), back.getTiming().getAllTimings());
            }
            if (m instanceof RFSMarketRate) {
                // filled() sets every boolean to true. At level 0 the flag appears under the key
                // FSR, and at level 1 only the value read back is checked.
                assertTrue(toJson(m, 0).contains("\"FSR\":true"));
                assertTrue(((RFSMarketRate) fromJson(toJson(m, 1), 1)).isFSR());
            }
        }
    }

    @Test
    public void jsonReadingSkipsUnknownFieldsTakesNullsAndReplacesLists() throws Exception {
        // Level 1 JSON with an unknown key holding a nested object and an array, which must be
        // skipped, explicit nulls, a string list, two legs and one spread with a nested rate.
        RFSTradeVerify v = (RFSTradeVerify) fromJson("{\"RTV\":{\"zz\":{\"a\":[1,{\"b\":2}]},\"sid\":null,\"fr\":[\"x\",\"y\"],"
                + "\"tl\":[{\"nm\":\"a\"},{\"nm\":\"b\"}],\"sr\":[{\"sn\":\"s1\",\"fx\":{\"rt\":1.5}}],\"anlv\":null,\"pti\":\"P1\",\"st\":2}}", 1);
        assertNull(v.getServerId());
        assertNull(v.getAcceptedNearLegValueDate());
        assertEquals(Arrays.asList("x", "y"), v.getFailureReasons());
        assertEquals(2, v.getTradeLegs().size());
        assertEquals(1.5, v.getSpreads().get(0).getFxRate().getRate(), 0);
        assertEquals("P1", v.getProviderTradeId());
        assertEquals(2, v.getStatus());
    }

    @Test
    public void rfsStringFormsRoundTrip() throws Exception {
        for (Class<? extends ISMessage> c : Arrays.asList(RFSSubscribeC.class, RFSUnsubscribeC.class, RFSTradeRequestC.class,
                RFSResponseMessageC.class, RFSTradeResponseC.class, RFSTradeVerifyC.class, RFSTradeRejectC.class, RFSTradePendingC.class)) {
            ISMessage m = filled(c);
            ISMessage back = c.getDeclaredConstructor().newInstance();
            assertEquals(c.getName(), "", back.populateObject(m.getToString()));
            assertSameFields(m, back);
        }
    }

    @Test
    public void theProgramsPrintTheirRoundTripsEqual() throws Exception {
        String[] rfs = printed(RFSMessageC.class).split("\n");
        // The RFSMessageC program's first line holds the instruction between pipes, and its second
        // line is that text alone.
        assertTrue(rfs[0], rfs[0].contains("|this is a instruction|"));
        assertEquals("this is a instruction", rfs[1]);
        String[] rate = printed(RFSMarketRateC.class).split("\n");
        // The two rate lines must match once their labels are cut off.
        assertEquals(rate[0].substring("rate1:".length()), rate[1].substring("rate2:".length()));
        assertTrue(rate[2], rate[2].startsWith("time taken:"));
        String[] cancel = printed(OrderCancelRequestC.class).split("\n");
        // The cancel request program prints two lines that must be equal.
        assertEquals(cancel[0], cancel[1]);
    }

    /**
     * Writes the object with ObjectOutputStream and reads a new copy back from the bytes. The cast
     * to T is unchecked.
     */
    static <T> T javaRoundTrip(T o) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(o);
        return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    @Test
    public void orderMessagesSurviveJavaSerialization() throws Exception {
        // Each factory-made request is used only for its class. A freshly filled instance of that
        // class is what gets sent.
        for (ISMessage m : Arrays.<ISMessage>asList(OrderMessageFactory.newOrderSubmitRequest(), OrderMessageFactory.newOrderReplaceRequest(),
                OrderMessageFactory.newCancelOrderRequest(), OrderMessageFactory.newCancelAllOrdersRequest(),
                OrderMessageFactory.newLockOrderRequest(), OrderMessageFactory.newUnlockOrderRequest(), OrderMessageFactory.newOrderInfoRequest())) {
            ISMessage sent = filled(m.getClass());
            assertSameFields(sent, javaRoundTrip(sent));
        }
        // the replace's string form: the ISMessage section, the order fields' section and its own
        OrderCancelReplaceRequestC replace = filled(OrderCancelReplaceRequestC.class);
        // Organizations and a permission are added beyond what filled() sets, so those sections of
        // the string form carry entries.
        replace.addToOrganizations("ORG-1");
        replace.addToOrganizations("ORG-2");
        replace.addUserPermission("PERM-1");
        OrderCancelReplaceRequestC back = new OrderCancelReplaceRequestC();
        // An empty result from populateObject means the string was read without complaint.
        assertEquals("", back.populateObject(replace.getToString()));
        assertSameFields(replace, back);
        // The generic properties map must match as well.
        assertEquals(replace.getProperties(), back.getProperties());
    }

    @Test
    public void brokerOrdersSurviveJavaSerializationWithTheirFields() throws Exception {
        for (Class<?> c : new Class<?>[] {BrokerOrderRequest.class, BrokerOrderResponse.class}) {
            // fill() is used directly, without the generic properties, nested map or timing that
            // filled() adds. Setters that throw UnsupportedOperationException are left unset.
            Object sent = ISMessageStringFormTest.fill(c.getDeclaredConstructor().newInstance(), 0);
            Object back = javaRoundTrip(sent);
            int set = 0;
            // Only fields declared in the class itself are compared, not inherited ones, and
            // static and transient fields are skipped.
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                    f.setAccessible(true);
                    assertEquals(f.getName(), String.valueOf(f.get(sent)), String.valueOf(f.get(back)));
                    // Counts the fields that hold a value in the sent object.
                    set += f.get(sent) == null ? 0 : 1;
                }
            }
            // More than 20 set fields are required, so a fill that set few fields cannot pass by
            // comparing nulls.
            assertTrue(c + " " + set, set > 20);
        }
    }
}
