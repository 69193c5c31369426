/*
 * Checks the sizes of ThreadPoolFactory's executors against system properties set at the start and
 * against built-in values for the pools left unset. The properties are set before getInstance is
 * called in this test.
 */
package com.galtaren.is.common.pool;

import com.galtaren.is.common.comm.listener.RateListenerThreadC;
import org.junit.Test;

import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;

public class ThreadPoolFactoryTest {

    /**
     * Renders core/max/keep-alive seconds, threads started and the queue's remaining capacity; on
     * an idle pool a 0 there means a queue that holds nothing.
     */
    private static String size(ThreadPoolExecutor pool) {
        return pool.getCorePoolSize() + "/" + pool.getMaximumPoolSize() + "/" + pool.getKeepAliveTime(java.util.concurrent.TimeUnit.SECONDS)
                + " started " + pool.getPoolSize() + " queue " + pool.getQueue().remainingCapacity();
    }

    @Test
    public void poolsAreSizedFromTheSettings() throws Exception {
        System.setProperty("IDC.IS.TradeListenerThreadpool.Initial.Size", "3");
        System.setProperty("IDC.IS.TradeListenerThreadpool.PrestartThreads", "true");
        System.setProperty("IDC.IS.GridMonitorThreadpool.Queue.Size", "7");
        System.setProperty("IDC.IS.RateListenerThreadpool.Initial.Size", "2");
        ThreadPoolFactory factory = ThreadPoolFactory.getInstance();

        // the trade processors share the trade listener settings, prestart included
        assertEquals("3/200/60 started 3 queue 0", size(factory.getTradeListenerThreadPool()));
        assertEquals("3/200/60 started 3 queue 0", size(factory.getTradeProcessorThreadPool()));
        assertEquals("1/50/60 started 0 queue 0", size(factory.getEmailSenderThreadPool()));
        // The queue property gives 7 free places; core 5, max 10 and keep-alive 10 come from
        // elsewhere.
        assertEquals("5/10/10 started 0 queue 7", size(factory.getGridMonitorThreadPool()));
        assertEquals("5/50/60 started 5 queue 5000", size(factory.getNotificationListnerThreadPool()));
        assertEquals("10/100/60 started 10 queue 10000", size(factory.getWarmupPool()));
        assertEquals("0/5/60 started 0 queue 0", size(factory.getRateRetransmitterThreadPool()));
        assertEquals("2/1000/60 started 2 queue 0", size(factory.getRateListenerThreadPool()));
        // Runs a task on the rate listener pool to check that its threads are RateListenerThreadC
        // instances.
        assertEquals(RateListenerThreadC.class, factory.getRateListenerThreadPool().submit(() -> Thread.currentThread().getClass()).get());
        assertEquals("50/1000/60 started 0 queue 0", size(factory.getRFSMessagesPool()));
        // The scheduled executor is initialised explicitly before it is read.
        factory.initializeScheduledThreadPool();
        assertEquals(2, factory.getScheduledExecutor().getCorePoolSize());
    }
}
