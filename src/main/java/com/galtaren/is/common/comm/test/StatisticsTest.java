/*
 * Load-tests MessagingStatistics under the Resend name. Each value from 0 up to 1,000,000, then
 * from 1,000,000 down to 0, is added five times. The Resend count is traced every 10,000 outer
 * steps, and the full statistics are printed at the end.
 */
package com.galtaren.is.common.comm.test;

import com.galtaren.is.common.comm.messaging.MessagingStatistics;

import org.apache.log4j.Logger;

public class StatisticsTest {

    private static Logger log = Logger.getLogger(StatisticsTest.class);


    public static void main(String args[]) throws Exception {
        StatisticsTest test = new StatisticsTest();

        test.runTests();
    }


    public void runTests() {

        int counter = 0;
        MessagingStatistics stats = new MessagingStatistics("test");
        for (int i = 0; i < 1000000; i++) {
            for (int j = 0; j < 5; j++) {
                stats.add(MessagingStatistics.StatsNames.Resend, i);
            }
            // counter is post-incremented and shared by both loops. A trace fires when its old
            // value is a multiple of 10000 and prints the new value, for example 1, 10001, 20001.
            if (counter++ % 10000 == 0) {
                trace("Counter=" + counter + " size is " + stats.get(MessagingStatistics.StatsNames.Resend.name()).getCount());
            }
        }
        for (int i = 1000000; i >= 0; i--) {
            for (int j = 0; j < 5; j++) {
                stats.add(MessagingStatistics.StatsNames.Resend, i);
            }
            if (counter++ % 10000 == 0) {
                trace("Counter=" + counter + " size is " + stats.get(MessagingStatistics.StatsNames.Resend.name()).getCount());
            }
        }


        trace(stats.toString());
    }

    static public void trace(String msg) {
        System.out.println(msg);
    }

}
