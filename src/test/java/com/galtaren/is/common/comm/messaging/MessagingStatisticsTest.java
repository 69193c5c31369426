/*
 * One test records 100 round-trip values and checks the one-line text summary. The other records
 * on two named channels and waits for the cumulative group to catch up with them.
 */
package com.galtaren.is.common.comm.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Recorded values give count, min, max, average and the percent buckets; the ALL group sums the
 * channels.
 */
public class MessagingStatisticsTest {

    @Test
    public void valuesGiveCountMinMaxAverageAndBuckets() {
        MessagingStatistics stats = new MessagingStatistics("RoundTrips");
        // Values from 200 down to 101 give count 100, min 101, max 200 and average 150.50. The
        // variance of 100 consecutive integers is (100² - 1) / 12 = 833.25.
        for (int value = 200; value > 100; value--) {
            stats.add(MessagingStatistics.StatsNames.RoundTrip, value);
        }
        assertEquals(100, stats.get("RoundTrip").getCount());
        String text = stats.toString();
        assertTrue(text, text.contains("RoundTrip: count=100 min=101 max=200 var=833.25 avg=150.50"
                + " Best 10%=111 Median=151 Top 10%=191 Top 5%=196 Top 1%=200 Top .1%=200"));
    }

    @Test
    public void allGroupSumsTheChannels() throws Exception {
        new MessagingStatistics("ChannelA").add("Latency", 10);
        MessagingStatistics channelB = new MessagingStatistics("ChannelB");
        channelB.add("Latency", 30);
        channelB.add("Latency", 50);
        // The cumulative group can lag the channels, so the test polls for up to 5 seconds until
        // it holds all three values.
        MessagingStatistics all = MessagingStatistics.getCumulativeStatistics();
        long deadline = System.currentTimeMillis() + 5000;
        while ((all.get("Latency") == null || all.get("Latency").getCount() < 3) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertEquals(2, channelB.get("Latency").getCount());
        assertEquals(3, all.get("Latency").getCount());
        // 10 from ChannelA plus 30 and 50 from ChannelB total 90.
        assertEquals(90, all.get("Latency").getTotalValue());
    }
}
