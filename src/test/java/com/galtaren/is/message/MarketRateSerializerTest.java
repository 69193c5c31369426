/*
 * Checks the market rate serializers of versions 1 to 5 from MarketRateSerializerFactory. Class
 * setup loads the provisioning JSON resource, adds XAU at currency index 200 and starts the
 * provisioning server through MulticastProvisioningTest, so names resolve to indexes. Class
 * teardown stops that server again. rate() and price() build a multi-tier rate, and fields()
 * renders as text the fields a version carries, so matching text before and after a trip is the
 * pass condition. roundTrip() writes behind a three-byte offset, checks the header peeks, and
 * reads back by the version byte. Other tests cover text against binary forms, a tier count above
 * 255, pooled rates reused in place, and absent tiers or sides.
 */
package com.galtaren.is.message;

import static com.galtaren.LogCapture.capture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galtaren.pipeline.metrics.MetricsManager;
import com.galtaren.stubs.provisioning.ProvisioningServer;
import com.galtaren.time.DateTimeFactory;
import com.galtaren.transport.multicast.provisioning.MulticastProvisioningTest;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Binary and text market rates, names resolved through the provisioning stand-in as the program's start sets it up. */
public class MarketRateSerializerTest {

    @BeforeClass
    public static void startProvisioningStandIn() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        Map data = mapper.readValue(ProvisioningServer.class.getResourceAsStream("ProvisioningServer.json"), Map.class);
        ((Map) data.get("currency_index")).put("200", "XAU"); // an index that needs the whole byte
        // The changed data is serialized again with the same mapper and handed to the provisioning
        // server as its input.
        MulticastProvisioningTest.startStandIn(new ByteArrayInputStream(mapper.writeValueAsBytes(data)));
    }

    @AfterClass
    public static void stopStandIn() {
        MulticastProvisioningTest.stopStandIn();
    }

    /**
     * The quoteId type picks the setter overload: a Long sets the numeric quote id, anything else
     * is cast to String. i makes each tier differ. Example: i = 2 gives time effective
     * 1700000000098 and TTL 502. The spot rate is always 0.001 below the rate.
     */
    static MarketPrice price(String provider, Object quoteId, double rate, long minLimit, long limit, int i) {
        MarketPrice p = new MarketPriceC();
        p.setProviderShortName(provider);
        if (quoteId instanceof Long) p.setProviderQuoteId((Long) quoteId); else p.setProviderQuoteId((String) quoteId);
        p.setRate(rate);
        p.setMinLimit(minLimit);
        p.setLimit(limit);
        p.setTimeEffective(1700000000100L - i);
        p.setTTL(500 + i);
        p.setSpotRate(rate - 0.001);
        p.setForwardPoints(0.001);
        p.setFixingDate(DateTimeFactory.newDate(new Date(1700600000000L + i)));
        return p;
    }

    /** Three bid tiers, two offer tiers (four with a long quote id); quote ids long and text on one side, a long min limit and limit. */
    static MarketRate rate(boolean longQuoteId) {
        MarketRate r = new MarketRateC(1, 1);
        r.setProviderShortName("CITI");
        r.setStreamIndex(7);
        r.setBaseCcy("EUR");
        r.setVarCcy("USD");
        // XAU resolves to index 200, which was added in class setup. The first test checks that it
        // comes back with that index.
        r.setLimitCcy("XAU");
        r.setRateEffective(1700000000000L);
        r.setRateReceivedByAdapter(1700000000050L);
        r.setRateSentByAdapter(1700000000150L);
        // Whether the rate-level quote id is numeric or text depends on the caller.
        if (longQuoteId) r.setQuoteId(4242L); else r.setQuoteId("Q-1");
        r.setStale(true);
        r.setIncremental(true);
        r.setValueDate(DateTimeFactory.newDate(new Date(1700006400000L)));
        r.setPriceType(2);
        // The bid tiers mix numeric and text quote ids and two providers, and "B-2" appears under
        // both.
        r.addBidPrice(price("BARXA", 9001L, 1.1001, 0, 1000000, 0));
        r.addBidPrice(price("BARXA", "B-2", 1.1000, 0, 2000000, 1));
        r.addBidPrice(price("JPMPB", "B-2", 1.0999, 0, 3000000, 2));
        r.addOfferPrice(price("CITI", "O-1", 1.1003, 500000, 1000000, 0));
        // The min limit and limit lie above the int range, so any narrowing to int would show in
        // the compared fields.
        r.addOfferPrice(price("CITI", 9002L, 1.1004, 3000000000L, 5000000000L, 1));
        if (longQuoteId) {
            r.addOfferPrice(price("CITI", 9003L, 1.1005, 0, 6000000, 2));
            r.addOfferPrice(price("CITI", 9004L, 1.1006, 0, 7000000, 3));
        }
        return r;
    }

    /** The fields a version carries: V3 adds time effective and TTL, V4 spot, forward points and fixing date. */
    static String fields(MarketRate r, int v) {
        // Names are written next to their resolved indexes, and quote ids in both their text and
        // long views. A wrong index or a dropped view therefore changes the text.
        StringBuilder sb = new StringBuilder();
        sb.append(r.getProviderShortName()).append(r.getProviderIndex()).append(' ').append(r.getStreamIndex()).append(' ')
                .append(r.getBaseCcy()).append(r.getBaseCcyIndex()).append(r.getVariableCcy()).append(r.getVarCcyIndex())
                .append(r.getLimitCcy()).append(r.getLimitCcyIndex()).append(' ').append(r.getRateEffective()).append(' ')
                .append(r.getRateReceivedByAdapter()).append(' ').append(r.getRateSentByAdapter()).append(' ')
                .append(r.getQuoteId()).append('/').append(r.getQuoteIdAsLong()).append(r.isStale()).append(r.isAggregated())
                .append(r.isIncremental()).append(' ').append(r.getValueDate()).append(r.getPriceType()).append(' ')
                .append(r.getBidTierSize()).append('x').append(r.getOfferTierSize()).append('\n');
        // Side 0 walks the bid tiers, side 1 the offer tiers.
        for (int side = 0; side < 2; side++) {
            for (int i = 0; i < (side == 0 ? r.getBidTierSize() : r.getOfferTierSize()); i++) {
                MarketPrice p = side == 0 ? r.getBidTier(i) : r.getOfferTier(i);
                sb.append(p.getProviderShortName()).append(p.getProviderIndex()).append(' ').append(p.getProviderQuoteId())
                        .append('/').append(p.getLongProviderQuoteId()).append(' ').append(p.getMinLimit()).append(' ')
                        .append(p.getLimit()).append(' ').append(p.getRate());
                // Versions 1, 2 and 5 compare only the base tier fields. Example: at v = 3 a tier
                // line ends with its time effective and TTL, and at v = 4 also with spot rate,
                // forward points and fixing date.
                if (v == 3 || v == 4) sb.append(' ').append(p.getTimeEffective()).append(' ').append(p.getTTL());
                if (v == 4) sb.append(' ').append(p.getSpotRate()).append(' ').append(p.getForwardPoints()).append(' ').append(p.getFixingDate());
                sb.append('\n');
            }
        }
        return sb.toString();
    }

    /** Writes the rate after three other bytes, peeks at the raw header, and reads it back by the version byte. */
    static MarketRate roundTrip(MarketRate r, int v, MarketRate target) {
        // 1024 bytes is enough for rate(). The 300-tier test allocates its own larger buffer.
        ByteBuffer out = ByteBuffer.allocate(1024);
        // Three zero bytes first, so the rate starts at offset 3 and the peek methods are tested
        // at a nonzero offset.
        out.put(new byte[3]);
        assertTrue(MarketRateSerializerFactory.instance().getSerializerForVersion(v).serialize(r, out));
        // After flip, the limit is the written length: the three filler bytes plus the rate.
        out.flip();
        byte[] packet = new byte[out.limit()];
        out.get(packet);
        // packet[3] is the first byte the serializer wrote, and it picks the serializer used for
        // peeking.
        MarketRateSerializer peek = MarketRateSerializerFactory.instance().getSerializerForVersion(packet[3]);
        assertEquals(1, peek.getProviderIndex(packet, 3)); // CITI
        assertEquals(7, peek.getStreamIndex(packet, 3));
        assertEquals(2, peek.getBaseCcyIndex(packet, 3)); // EUR
        assertEquals(1, peek.getVarCcyIndex(packet, 3)); // USD
        // The key packs provider, stream, base and variable indexes into one byte each: 1 << 24 |
        // 7 << 16 | 2 << 8 | 1 = 17236481.
        assertEquals((1L << 24) | (7 << 16) | (2 << 8) | 1, peek.createStreamingKey(packet, 3));
        // The view starts at offset 3, so in.get() below reads the version byte.
        ByteBuffer in = ByteBuffer.wrap(packet, 3, packet.length - 3);
        assertTrue(MarketRateSerializerFactory.instance().getSerializerForVersion(in.get()).deserialize(in, target));
        // No bytes may remain, so the reader consumes exactly what the writer wrote.
        assertEquals("version " + v + " leaves bytes", 0, in.remaining());
        return target;
    }

    @Test
    public void everyVersionWritesAndReadsBackAMultiTierRate() {
        for (int v = 1; v <= 5; v++) {
            // Versions 2 and 4 use a numeric quote id with four offer tiers. Versions 1, 3 and 5
            // use a text id with two offers.
            MarketRate r = rate(v % 2 == 0);
            MarketRate back = roundTrip(r, v, new MarketRateC(0, 0));
            assertEquals("version " + v, fields(r, v), fields(back, v));
            assertEquals("XAU200", back.getLimitCcy() + back.getLimitCcyIndex());
        }
    }

    @Test
    public void aRateWithMoreTiersThanTheHeaderCountsIsReadBackWhole() {
        for (int v = 2; v <= 4; v++) {
            MarketRate r = rate(false);
            // Adds tiers from index 3 up to 299, for 300 bids in all.
            for (int i = r.getBidTierSize(); i < 300; i++) r.addBidPrice(price("BARXA", "B-2", 1.1, 0, 1000000, i));
            // A 65536-byte buffer holds the large rate, with no filler bytes in front, so the
            // version byte is read at position 0.
            ByteBuffer out = ByteBuffer.allocate(1 << 16);
            assertTrue(MarketRateSerializerFactory.instance().getSerializerForVersion(v).serialize(r, out));
            out.flip();
            MarketRate back = new MarketRateC(0, 0);
            assertTrue(MarketRateSerializerFactory.instance().getSerializerForVersion(out.get()).deserialize(out, back));
            assertEquals("version " + v + " leaves bytes", 0, out.remaining());
            // Reading leaves no bytes and yields exactly 255 bid tiers, so writer and reader agree
            // on that count.
            assertEquals(255, back.getBidTierSize());
        }
    }

    @Test
    public void textFormsRoundTripAndTheBinaryOnesRefuseThem() {
        for (int v = 1; v <= 5; v++) {
            MarketRateSerializer s = MarketRateSerializerFactory.instance().getSerializerForVersion(v);
            // Only version 1 gets the numeric quote id here.
            MarketRate r = rate(v == 1);
            try {
                // serialize(r) without a buffer gives the text form, which deserialize reads back.
                // Versions 2 to 4 throw IllegalAccessError instead, and the catch accepts that
                // only for them.
                MarketRate back = s.deserialize(s.serialize(r));
                assertEquals("version " + v, fields(r, v), fields(back, v));
                // Reached only after a successful trip, which must be version 1 or 5.
                assertTrue(v == 1 || v == 5);
            } catch (IllegalAccessError e) {
                assertTrue(v >= 2 && v <= 4);
            }
        }
    }

    @Test
    public void pooledRatesAreRefilledInPlaceAndComeBackToTheirPool() throws Exception {
        // Log lines of the metrics category are collected into the list for the report check at
        // the end.
        List<String> log = capture(MetricsManager.METRICS_CATEGORY, new ArrayList<String>());
        MarketRatePoolFactory pool = new MarketRatePoolFactory("test");
        for (int v = 2; v <= 4; v++) {
            MarketRate pooled = pool.getMarketRate(3);
            // Holds on to tier 1. Seeing the same object after reading shows that the tiers were
            // refilled in place, not replaced.
            MarketPrice kept = pooled.getBidTier(1);
            MarketRate r = rate(false);
            roundTrip(r, v, pooled);
            assertEquals("version " + v, fields(r, v), fields(pooled, v));
            assertSame(kept, pooled.getBidTier(1));
            pool.returnMarketRate(pooled);
            // After a return, the next request with the same argument must give back the same
            // instance.
            assertSame(pooled, pool.getMarketRate(3));
            // Returned again so the next version starts from the same pooled rate.
            pool.returnMarketRate(pooled);
        }
        // reportAll is not public, so it is called by reflection to make the report happen now.
        Method report = MetricsManager.class.getDeclaredMethod("reportAll");
        report.setAccessible(true);
        report.invoke(MetricsManager.instance());
        // The report for the pool named test must contain this exact text.
        assertTrue(log.toString(), log.toString().contains("MR test[3,1,1],"));
    }

    @Test
    public void aPooledRateReadAgainWithFewerTiersReportsOnlyThose() {
        // Fills a pooled rate with three bids and two offers, then reads a one-tier-per-side rate
        // into it.
        MarketRate pooled = roundTrip(rate(false), 2, new MarketRatePoolFactory("fewer").getMarketRate(3));
        MarketRate one = new MarketRateC(1, 1);
        one.setProviderShortName("CITI");
        one.setStreamIndex(7);
        one.setBaseCcy("EUR");
        one.setVarCcy("USD");
        one.setLimitCcy("XAU");
        one.setRateReceivedByAdapter(1700000000050L);
        one.setRateSentByAdapter(1700000000150L);
        one.addBidPrice(price("BARXA", 9005L, 1.2001, 100000, 1000000, 0));
        one.addOfferPrice(price("CITI", "O-9", 1.2003, 100000, 2000000, 0));
        roundTrip(one, 2, pooled);
        // fields() prints the tier counts, so tiers left over from the first read would show as
        // 3x2.
        assertEquals(fields(one, 2), fields(pooled, 2));
    }

    @Test
    public void aPooledRateReadAgainHoldsOnlyTheTiersAndFieldsOfTheNewStream() {
        MarketRatePoolFactory pool = new MarketRatePoolFactory("sides");
        for (int v = 1; v <= 5; v++) {
            // For each version there are three shapes: no tiers (bids 0), one bid only (bids 1),
            // and one offer only (bids 2).
            for (int bids = 0; bids <= 2; bids++) {
                // The pooled rate first holds rate(true), with three bids, four offers, a quote id
                // and set flags.
                MarketRate pooled = roundTrip(rate(true), v, pool.getMarketRate(3));
                // This rate sets no rate effective, quote id or flags, so the pooled rate must
                // drop those from the earlier stream as well as its extra tiers.
                MarketRate r = new MarketRateC(0, 0);
                r.setProviderShortName("CITI");
                r.setStreamIndex(7);
                r.setBaseCcy("EUR");
                r.setVarCcy("USD");
                r.setLimitCcy("XAU");
                r.setRateReceivedByAdapter(1700000000050L);
                r.setRateSentByAdapter(1700000000150L);
                if (bids == 1) r.addBidPrice(price("BARXA", 9005L, 1.2001, 100000, 1000000, 0));
                if (bids == 2) r.addOfferPrice(price("CITI", "O-9", 1.2003, 0, 1000000, 0)); // no min limit written
                roundTrip(r, v, pooled);
                assertEquals("version " + v, fields(r, v), fields(pooled, v));
            }
        }
    }

    @Test
    public void aSideAbsentAtAnEarlierTierLeavesTheLaterTiersAtTheirIndex() {
        // The version 1 serializer, whose text form the regex below edits.
        MarketRateSerializer v1 = MarketRateSerializerFactory.instance().getSerializerForVersion(1);
        // the text of rate(false) with its first bid made absent ("0|" after the 13 header fields)
        String gap = v1.serialize(rate(false)).replaceFirst("^(?<h>(?:[^|]*\\|){13})(?:[^|]*\\|){6}", "${h}0|");
        // The pooled rate first holds the full rate(false), with 1.1001 at bid tier 0.
        MarketRate pooled = roundTrip(rate(false), 1, new MarketRatePoolFactory("gap").getMarketRate(3));
        // The edited text is read into the pooled rate through the buffer form.
        v1.deserialize(ByteBuffer.wrap(gap.getBytes()), pooled);
        // Both a fresh rate read from the text and the refilled pooled rate are checked the same
        // way.
        for (MarketRate r : new MarketRate[] {v1.deserialize(gap), pooled}) {
            assertEquals(3, r.getBidTierSize());
            // The absent first bid reads as rate 0.0, not the earlier 1.1001, while 1.1000 and
            // 1.0999 stay at indexes 1 and 2.
            assertEquals("0.0 1.1 1.0999", r.getBidTier(0).getRate() + " " + r.getBidTier(1).getRate() + " " + r.getBidTier(2).getRate());
        }
    }
}
