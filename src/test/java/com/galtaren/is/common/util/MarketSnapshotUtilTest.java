package com.galtaren.is.common.util;

import org.junit.Test;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

public class MarketSnapshotUtilTest {

    /**
     * Records "time;org;amount;tier;price;unfilled;lift;unspreaded" of one time: provider LP(i%5)
     * at tier (i/5)%3 and price 1.2340, 1.2341 or 1.2342.
     */
    private static String quotes(int n) {
        StringBuilder records = new StringBuilder();
        for (int i = 0; i < n; i++) {
            records.append(i == 0 ? "" : "|").append("5000;LP").append(i % 5).append(";1000000;").append(i / 5 % 3)
                    .append(";1.234").append(i % 3).append(";1000000;0;0");
        }
        return records.toString();
    }

    @Test
    public void convertsToOldSnapshot() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertEquals("00:00:01:000;LP1;500000.0;0;1.2345;1.235;0;2000000.0;LP2;00:00:02:000|",
                MarketSnapshotUtil.convertToOldSnapshot("1#100000#1000;LP1;1000000;0;1.2345;500000;0;0#2000;LP2;2000000;0;1.2350;2000000;1;1"));
        // offers only; a hidden provider's bid ahead of the book
        assertEquals(";;;;;1.235;0;2000000.0;LP2;00:00:02:000|",
                MarketSnapshotUtil.convertToOldSnapshot("1#000000#~#2000;LP2;2000000;0;1.2350;2000000;1;1"));
        assertEquals("00:00:03:000;LP3;300000.0;1;1.236;;;;;|00:00:01:000;LP1;500000.0;0;1.2345;;;;;|",
                MarketSnapshotUtil.convertToOldSnapshot("1#110000#1000;LP1;1000000;0;1.2345;500000;0;0#~#3000;LP3;300000;1.2360"));
        // not in the new format: unchanged
        assertEquals("1", MarketSnapshotUtil.convertToOldSnapshot("1"));
        assertEquals("00:00:01:000;LP1|", MarketSnapshotUtil.convertToOldSnapshot("00:00:01:000;LP1|"));

        // many tiers of equal time on both sides, by price, time and tier, or by provider preference
        String snapshot = "#" + quotes(80) + "#" + quotes(80);
        for (String flags : new String[]{"100000", "101010", "100011LP2,LP1"}) {
            String[] rows = MarketSnapshotUtil.convertToOldSnapshot("1#" + flags + snapshot).split("\\|");
            assertEquals(flags, 80, rows.length);
            assertEquals(flags, "00:00:05:000;LP2;1000000.0;0;1.2342;1.234;0;1000000.0;LP0;00:00:05:000", rows[0]);
            assertEquals(flags, "00:00:05:000;LP2;1000000.0;2;1.234;1.2342;2;1000000.0;LP4;00:00:05:000", rows[79]);
            // the first bid of 1.2341 at tier 0: the preferred LP1, else the first to arrive
            assertEquals(flags, flags.endsWith("LP1") ? "LP1" : "LP4", rows[27].split(";")[1]);
        }
    }
}
