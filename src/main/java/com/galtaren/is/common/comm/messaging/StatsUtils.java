/*
 * Keeps process-wide messaging statistics in static state: one MessagingStatistics record fed by
 * add, further records joined through registerStatistics, and an array of per-index AtomicInteger
 * counters fed by increment. Each add or increment bumps its own call counter and writes a debug
 * snapshot only on every statsPrintInterval-th call, starting with the first. When other records
 * are registered, printStats merges the main record's stats with renamed copies of theirs into one
 * line.
 */
package com.galtaren.is.common.comm.messaging;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

public class StatsUtils {
    static Logger log = Logger.getLogger(StatsUtils.class);


    public static MessagingStatistics stats = new MessagingStatistics("RatesReceiver");
    static int DEFAULT_STATS_PRINT_INTERVAL = 100;
    static int statsPrintInterval = DEFAULT_STATS_PRINT_INTERVAL;
    /**
     * 2^16 = 65536 slots in counts; increment clamps any larger index into the last slot.
     */
    public static int MAX_COUNTERS = (int) Math.pow(2, 16);
    static AtomicInteger statsCounter = new AtomicInteger();

    static AtomicInteger counterStatsCounter = new AtomicInteger();

    static List<MessagingStatistics> otherStatsList = new CopyOnWriteArrayList<MessagingStatistics>();


    public static MessagingStatistics getStats() {
        return stats;
    }

    public static int getStatsPrintInterval() {
        return statsPrintInterval;
    }

    public static void registerStatistics(MessagingStatistics otherStats) {
        otherStatsList.add(otherStats);
    }

    public static void printStats() {
        // getAndIncrement returns the value before the bump, so with the default interval of 100
        // calls 0, 100, 200… print; an interval of zero would make the modulo throw
        // ArithmeticException.
        if (statsCounter.getAndIncrement() % getStatsPrintInterval() == 0) {
            if (otherStatsList.size() > 0) {
                MessagingStatistics allStats = new MessagingStatistics(stats.getName());

                for (MessagingStatistic stat : getStats().getStats().values()) {
                    allStats.add(stat);
                }

                for (MessagingStatistics otherStats : otherStatsList) {
                    for (MessagingStatistic otherStat : otherStats.getStats().values()) {
                        // The copy is named "<record name>-<stat name>", so the merged line shows
                        // which registered record each value came from.
                        MessagingStatistic otherStatCopy = new MessagingStatistic(otherStats.getName() + "-" + otherStat.getName());
                        otherStatCopy.copyFrom(otherStat);
                        allStats.add(otherStatCopy);
                    }
                }

                if (allStats.size() > 0) {
                    log.debug("STATS: " + allStats.toString());
                }
            } else if (getStats().size() > 0) {
                log.debug("STATS: " + getStats().toString());
            }
        }
    }


    public static void add(MessagingStatistics.StatsNames statName, long value) {
        getStats().add(statName, value);
        printStats();
    }

    public static int getStatsCounter() {
        return statsCounter.get();
    }


    /**
     * Slots stay null until their first increment; printCounterStats lists only non-null slots,
     * scanning all 65536 on each printed line.
     */
    static AtomicInteger[] counts = new AtomicInteger[MAX_COUNTERS];

    public static void printCounterStats() {
        if (counterStatsCounter.getAndIncrement() % getStatsPrintInterval() == 0) {
            StringBuilder sb = new StringBuilder("Counters {");

            for (int i = 0; i < counts.length; i++) {
                if (counts[i] != null) {
                    sb.append(" " + i + "=" + counts[i].get());
                }
            }

            sb.append("}");
            log.debug(sb.toString());
        }
    }

    public static void increment(int counter) {
        // For example, counter 70000 is logged and clamped to 65535, so all out-of-range counts
        // pool in one slot; a negative index is not clamped and throws
        // ArrayIndexOutOfBoundsException.
        if (counter >= counts.length) {
            log.debug("Statistics value " + counter + " exceeds maxValue (" + counts.length + ")");
            counter = counts.length - 1;
        }

        // The second null check under the lock keeps two threads that both saw null from each
        // installing a fresh AtomicInteger and dropping the other's increments.
        if (counts[counter] == null) {
            //need to lock counts for this sequence
            synchronized(counts) {
                if (counts[counter] == null) {
                    counts[counter] = new AtomicInteger();
                }
            }
        }

        counts[counter].getAndIncrement();
        printCounterStats();
    }
}
