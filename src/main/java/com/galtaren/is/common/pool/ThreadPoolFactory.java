/*
 * Holds one process-wide set of executors, each built from sizes, keep-alive times, queue
 * capacities and prestart flags read from a ThreadPoolMBean. The private constructor runs only
 * through getInstance or warmup under the class lock, and it builds most pools in a fixed order.
 * The general scheduled executor and the database scheduled executor stay null until their own
 * initialize methods are called. Pools with a SynchronousQueue hand each task straight to a thread
 * and throw back to the submitter once every thread up to the maximum is busy. Pools with a
 * bounded queue buffer tasks and send overflow to a handler that logs a warning and drops the
 * task.
 */
package com.galtaren.is.common.pool;

import com.galtaren.finance.trade.Trade;
import com.galtaren.is.common.comm.listener.RateListenerThreadC;
import com.galtaren.is.management.monitor.ISMonitorMessageDispatcher;
import com.galtaren.is.management.monitor.OrderMonitorMessageDispatcher;
import com.galtaren.is.management.monitor.ProviderMonitorMessageDispatcher;
import com.galtaren.is.management.monitor.TradeMonitorMessageDispatcher;
import com.galtaren.is.management.monitor.UserMonitorMessageDispatcher;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.system.configuration.ConfigurationFactory;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolFactory
{
    /**
     * The single instance, created on the first call to getInstance or warmup and never replaced
     * afterwards; both methods lock the class, so the constructor runs at most once.
     */
    private static ThreadPoolFactory factory;

    private ThreadPoolExecutor gridMonitorPool;

    private ThreadPoolExecutor rfsSubscriptionsPool;
    private ThreadPoolExecutor rfsMessagesPool;

    private ThreadPoolExecutor rateListenerPool;
    private ThreadPoolExecutor ratesRetransmitterPool;
    private ThreadPoolExecutor rateSubscriptionPool;

    private ThreadPoolExecutor tradeListenerPool;
    private ThreadPoolExecutor adaptorStatusListenerPool;

    private ThreadPoolExecutor tradeProcessorPool;

    /**
     * Stays null when the server mbean reports spaces enabled, because the constructor then skips
     * building it.
     */
    private ThreadPoolExecutor emailSenderPool;

    /**
     * Left null by the constructor; only initializeScheduledThreadPool sets it.
     */
    private ScheduledThreadPoolExecutor scheduledExecutor;
    /**
     * Only initializeDBServiceScheduledThreadPool sets it, and only when spaces are disabled.
     */
    private ScheduledExecutorService dbServiceScheduledExecutor;

    private ThreadPoolExecutor notificationListenerPool;

    private ThreadPoolExecutor warmupThreadPool;
    private ScheduledExecutorService inactiveStatusScheduledExecutor;

    private ThreadPoolExecutor creditUpdateListenerPool;

    private static final Log log = LogFactory.getLog(ThreadPoolFactory.class);

    /**
     * Instance field initialisers run before the constructor body, so this settings source is
     * ready when initializeISThreadPools reads it. Pool sizes are read from it as each pool is
     * built, and the rejection handlers read the maximum sizes from it again when they log.
     */
    private ThreadPoolMBean mbean = new ThreadPoolMBeanC();


    /**
     * Private so the instance can only come from getInstance or warmup; pools whose prestart flag
     * is set start their core threads here, during the first call.
     */
    private ThreadPoolFactory()
    {
        initializeISThreadPools();
    }


    /**
     * Lazily creates the singleton on first use and returns the same object afterwards. Because
     * the method is synchronized on the class, two concurrent first callers cannot build two sets
     * of pools.
     */
    public static synchronized ThreadPoolFactory getInstance()
    {
        if (factory == null)
        {
            factory = new ThreadPoolFactory();
        }

        return factory;
    }

    /**
     * Performs the same creation as getInstance without returning anything, so start-up code can
     * build the pools and prestart their threads before the first real caller needs them.
     */
    public static synchronized void warmup()
    {
        if (factory == null)
        {
            factory = new ThreadPoolFactory();
        }
    }


    /**
     * Any ThreadPoolExecutor constructor here throws IllegalArgumentException if the mbean gives a
     * negative core size or keep-alive, a maximum of zero or less, or a maximum below the core
     * size. That exception escapes the constructor, so factory stays null and the next getInstance
     * call tries again.
     */
    private synchronized void initializeISThreadPools()
    {
        // A SynchronousQueue holds no tasks: a submit succeeds only if an idle thread takes it or
        // a new thread can start below the maximum. With a maximum of 10 and 10 busy threads, the
        // eleventh submit throws RejectedExecutionException, because no handler is set and the
        // default abort policy applies. Threads above the core size exit after being idle for the
        // keep-alive seconds.
        tradeListenerPool = new ThreadPoolExecutor(mbean.getTradeListenerPoolInitialSize(), mbean.getTradeListenerPoolMaxSize(),
                mbean.getTradeListenerPoolKeepAliveTime(), TimeUnit.SECONDS, new SynchronousQueue(),
                new TradeListenerThreadFactory("TradeListenerThreadGroup"));
        // Prestarting creates every core thread now; without it, one thread is started per
        // submitted task until the core size is reached.
        if (mbean.getTradeListenerPoolPrestartThreads())
        {
            tradeListenerPool.prestartAllCoreThreads();
        }

        // Uses the same hand-off behaviour as the trade listener pool, so a submit beyond the
        // maximum thread count throws to the caller.
        rateListenerPool = new ThreadPoolExecutor(mbean.getRateListenerPoolInitialSize(), mbean.getRateListenerPoolMaxSize(),
                mbean.getRateListenerPoolKeepAliveTime(), TimeUnit.SECONDS, new SynchronousQueue(),
                new RateListenerThreadFactory("RateListenerThreadGroup"));
        if (mbean.getRateListenerPoolPrestartThreads())
        {
            rateListenerPool.prestartAllCoreThreads();
        }

        // Sizes, keep-alive and prestart come from the trade listener settings, so this pool has the same
        // capacity as tradeListenerPool.
        tradeProcessorPool = new ThreadPoolExecutor(mbean.getTradeListenerPoolInitialSize(), mbean.getTradeListenerPoolMaxSize(),
                mbean.getTradeListenerPoolKeepAliveTime(), TimeUnit.SECONDS, new SynchronousQueue(),
                new TradeProcessorThreadFactory("TradeProcessorThreadGroup"));
        if (mbean.getTradeListenerPoolPrestartThreads())
        {
            tradeProcessorPool.prestartAllCoreThreads();
        }

        // only initialise the email pool if it is not hosted in a space
        if (!(ConfigurationFactory.getServerMBean().isIntegralSpacesEnabled()))
        {
            // When spaces are enabled this block is skipped, so getEmailSenderThreadPool returns
            // null.
            emailSenderPool = new ThreadPoolExecutor(mbean.getEmailSenderPoolInitialSize(), mbean.getEmailSenderPoolMaxSize(),
                    mbean.getEmailSenderPoolKeepAliveTime(), TimeUnit.SECONDS, new SynchronousQueue(),
                    new EmailSenderThreadFactory("EmailSenderThreadGroup"));
            if (mbean.getEmailSenderPoolPrestartThreads())
            {
                emailSenderPool.prestartAllCoreThreads();
            }
        }

        // There is no prestart check for this pool, so its threads start only as tasks arrive.
        adaptorStatusListenerPool = new ThreadPoolExecutor(mbean.getAdaptorStatusListenerPoolInitialSize(), mbean
                .getAdaptorStatusListenerPoolMaxSize(), mbean.getAdaptorStatusListenerPoolKeepAliveTime(), TimeUnit.SECONDS, new SynchronousQueue(),
                new AdaptorStatusListenerThreadFactory("AdaptorStatusListenerThreadGroup"));


        // No thread factory is passed, so threads come from the executor's default factory. The
        // no-argument LinkedBlockingQueue is unbounded, and a ThreadPoolExecutor adds threads
        // beyond the core size only when its queue refuses a task. This pool therefore runs at
        // most the core count of threads, and further tasks wait in the queue.
        rfsSubscriptionsPool = new ThreadPoolExecutor(mbean.getSubscriptionPoolInitialSize(), mbean.getSubscriptionPoolMaxSize(),
                mbean.getSubscriptionPoolKeepAliveTime(), TimeUnit.SECONDS, new LinkedBlockingQueue());

        rfsMessagesPool = new ThreadPoolExecutor(mbean.getRFSMessagesPoolInitialSize(), mbean.getRFSMessagesPoolMaxSize(),
                mbean.getRFSMessagesPoolKeepAliveTime(), TimeUnit.SECONDS, new SynchronousQueue(),
                new RFSMessagesThreadFactory("RFSMessagesThreadGroup"));
        if (mbean.getRFSMessagesPoolPrestartThreads())
        {
            rfsMessagesPool.prestartAllCoreThreads();
        }

        // Executors.newScheduledThreadPool keeps a fixed core thread count; it is built whether or
        // not spaces are enabled, and no prestart flag is checked.
        inactiveStatusScheduledExecutor = Executors.newScheduledThreadPool(mbean.getInactiveStatusScheduledExecutorCoreSize(), new InactiveStatusThreadFactory());

        // The remaining pools are built by public methods that can also be called later. The
        // notification, grid monitor, warmup and credit update initialisers do nothing when their
        // pool already exists. The rate retransmitter and rate subscription initialisers always
        // build a new pool.
        initializeGridMonitorPool();
        initializeNotificationListenerPool();
        initializeRateRetransmitterThreadPool();
        initializeRateSubscriptionThreadPool();
        initializeWarmupThreadPool();
        initializeCreditUpdateListenerThreadPool();
    }

    /**
     * The constructor does not call this, so getScheduledExecutor returns null until it runs. Each
     * call creates a new executor with the configured core size and replaces the stored one.
     */
    public void initializeScheduledThreadPool()
    {
        scheduledExecutor = new ScheduledThreadPoolExecutor(mbean.getSchedulerPoolSize());
    }

    /**
     * The constructor does not call this. When spaces are enabled the field is left untouched;
     * otherwise each call stores a new single-thread scheduled executor, whose tasks run one at a
     * time.
     */
    public void initializeDBServiceScheduledThreadPool()
    {
        // only initialise this thread if it is not hosted in a space
        if (!(ConfigurationFactory.getServerMBean().isIntegralSpacesEnabled()))
        {
            dbServiceScheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        }
    }

    /**
     * Builds the pool only while the field is null, so later calls, including the one from
     * initializeRateRetransmitterThreadPool, keep the first pool.
     */
    public void initializeNotificationListenerPool()
    {

        if (notificationListenerPool == null)
        {

            // Once the core threads are busy, tasks wait in the bounded queue, and threads above
            // the core size are added only when the queue is full. With core 2, max 4 and queue
            // 100, tasks 3 to 102 wait, tasks 103 and 104 start threads 3 and 4, and task 105 goes
            // to the rejection handler. LinkedBlockingQueue throws IllegalArgumentException for a
            // capacity of zero or less.
            notificationListenerPool = new ThreadPoolExecutor(mbean.getNotificationListenerPoolInitialSize(), mbean
                    .getNotificationListenerPoolMaxSize(), mbean.getNotificationListenerPoolKeepAliveTime(), TimeUnit.SECONDS, new LinkedBlockingQueue(
                            mbean.getNotificationListenerThreadPoolQueueSize()), new NotificationListenerThreadFactory(
                                    "NotificationListenerThreadGroup"));
            // Replaces the default abort policy, so overflow is logged and dropped instead of
            // reaching the submitter as an exception.
            notificationListenerPool.setRejectedExecutionHandler(new NotificationListenerRejectionExecutionHandlerC());

            if (mbean.getNotificationListenerPoolPrestartThreads())
            {
                notificationListenerPool.prestartAllCoreThreads();
            }
        }
    }

    /**
     * Follows the same guarded, bounded-queue pattern as the notification pool; its handler also
     * names the kind of task that was dropped.
     */
    public void initializeGridMonitorPool()
    {

        if (gridMonitorPool == null)
        {

            gridMonitorPool = new ThreadPoolExecutor(mbean.getGridMonitorPoolInitialSize(), mbean.getGridMonitorPoolMaxSize(),
                    mbean.getGridMonitorPoolKeepAliveTime(), TimeUnit.SECONDS, new LinkedBlockingQueue(mbean.getGridMonitorThreadPoolQueueSize()),
                    new GridMonitorThreadFactory("GridMonitorThreadGroup"));
            gridMonitorPool.setRejectedExecutionHandler(new GridMonitorRejectionExecutionHandlerC());

            if (mbean.getGridMonitorPoolPrestartThreads())
            {
                gridMonitorPool.prestartAllCoreThreads();
            }
        }
    }

    /**
     * Guarded like the notification pool; getWarmupPool also calls it when the field is null.
     */
    public void initializeWarmupThreadPool()
    {

        if (warmupThreadPool == null)
        {

            warmupThreadPool = new ThreadPoolExecutor(mbean.getWarmupThreadPoolInitialSize(), mbean.getWarmupThreadPoolMaxSize(),
                    mbean.getWarmupThreadPoolKeepAliveTime(), TimeUnit.SECONDS, new LinkedBlockingQueue(mbean.getWarmupThreadPoolQueueSize()),
                    new WarmupThreadFactory("WarmupThreadGroup"));
            warmupThreadPool.setRejectedExecutionHandler(new WarmupRejectionExecutionHandlerC());

            if (mbean.getWarmupThreadPoolPrestartThreads())
            {
                warmupThreadPool.prestartAllCoreThreads();
            }
        }
    }
    
    /**
     * Guarded like the warmup pool, and getCreditUpdateListenerPool reaches it the same way.
     */
    public void initializeCreditUpdateListenerThreadPool()
    {

        if (creditUpdateListenerPool == null)
        {

        	creditUpdateListenerPool = new ThreadPoolExecutor(mbean.getCreditUpdateListenerThreadPoolInitialSize(), mbean.getCreditUpdateListenerThreadPoolMaxSize(),
                    mbean.getCreditUpdateListenerThreadPoolKeepAliveTime(), TimeUnit.SECONDS, new LinkedBlockingQueue(mbean.getCreditUpdateListenerThreadPoolQueueSize()),
                    new CreditUpdateListenerThreadFactory("CreditUpdateListenerThreadGroup"));
        	creditUpdateListenerPool.setRejectedExecutionHandler(new CreditUpdateListenerRejectionExecutionHandlerC());

            if (mbean.getCreditUpdateListenerThreadPoolPrestartThreads())
            {
                creditUpdateListenerPool.prestartAllCoreThreads();
            }
        }
    }

    /**
     * Not guarded: each call builds a new pool and replaces the stored one. It reads the proxy
     * rate listener settings from the mbean and uses a hand-off queue, so a submit beyond the
     * maximum thread count throws to the caller.
     */
    public void initializeRateRetransmitterThreadPool()
    {
        ratesRetransmitterPool = new ThreadPoolExecutor(mbean.getProxyRateListenerPoolInitialSize(), mbean.getProxyRateListenerPoolMaxSize(),
                mbean.getProxyRateListenerPoolKeepAliveTime(), TimeUnit.SECONDS, new SynchronousQueue(),
                new ProxyRateListenerThreadFactory("ProxyRateListenerThreadGroup"));
        if (mbean.getProxyRateListenerPoolPrestartThreads())
        {
            ratesRetransmitterPool.prestartAllCoreThreads();
        }

        // Ensures the notification pool exists when this method is called on its own; the null
        // check inside makes it a no-op when that pool is already built, as it is during
        // construction.
        initializeNotificationListenerPool();
    }


    /**
     * Not guarded, like the retransmitter initialiser. It has a bounded queue but no rejection
     * handler, so once the queue and the maximum threads are both full, the submitter gets
     * RejectedExecutionException.
     */
    public void initializeRateSubscriptionThreadPool()
    {
        rateSubscriptionPool = new ThreadPoolExecutor(mbean.getRateSubscriptionPoolInitialSize(), mbean.getRateSubscriptionPoolMaxSize(), mbean
                .getRateSubscriptionPoolKeepAliveTime(), TimeUnit.SECONDS, new LinkedBlockingQueue(mbean.getRateSubscriptionThreadPoolQueueSize()),
                new RateSubscriptionThreadFactory("RateSubscriptionThreadGroup"));
        if (mbean.getRateSubscriptionPoolPrestartThreads())
        {
            rateSubscriptionPool.prestartAllCoreThreads();
        }
    }

    /***********************************
     * Gets the thread pool which is to handle RFS subscriptions
     * 
     * @return	thread pool
     ***********************************/

    public ThreadPoolExecutor getRFSSubscriptionThreadPool()
    {
        return rfsSubscriptionsPool;
    }

    /***********************************
     * Gets the thread pool which is to handle RFS Messages
     * 
     * @return	thread pool
     ***********************************/

    public ThreadPoolExecutor getRFSMessagesPool()
    {
        return rfsMessagesPool;
    }

    /**
     * Returns the same executor as getRFSMessagesPool.
     */
    public ThreadPoolExecutor getPool()
    {
        return getRFSMessagesPool();
    }

    /***********************************
	 * Gets the thread pool which is to handle warmup
	 *
	 * @return thread pool
	 ***********************************/

    public ThreadPoolExecutor getWarmupPool()
    {
        // The constructor already builds this pool, so the null branch only guards against an
        // unset field and keeps this getter from returning null.
        if (warmupThreadPool == null)
        {
            initializeWarmupThreadPool();
        }

        return warmupThreadPool;
    }
    
    /***********************************
     * gets the thread pool which is to handle credit updates
     *  
     * @return	thread pool
     ***********************************/

    public ThreadPoolExecutor getCreditUpdateListenerPool()
    {
        // Uses the same lazy fallback as getWarmupPool.
        if (creditUpdateListenerPool == null)
        {
        	initializeCreditUpdateListenerThreadPool();
        }

        return creditUpdateListenerPool;
    }

    /***********************************
     * gets the rate listener thread pool
     *
     * @return	a thread pool
     ***********************************/

    public ThreadPoolExecutor getRateListenerThreadPool()
    {
        return rateListenerPool;
    }

    /***********************************
     * gets the thread pool for handling retransmission of rates to clients
     *
     * @return	a thread pool
     ***********************************/

    public ThreadPoolExecutor getRateRetransmitterThreadPool()
    {

        return ratesRetransmitterPool;
    }


    /***********************************
     * gets the trade listener thread pool
     *
     * @return a thread pool
     ***********************************/

    public ThreadPoolExecutor getTradeListenerThreadPool()
    {
        return tradeListenerPool;
    }

    /***********************************
      * gets the trade processor thread pool for handling trade handling
      *
      * @return a thread pool
      ***********************************/

    public ThreadPoolExecutor getTradeProcessorThreadPool()
    {
        return tradeProcessorPool;
    }

    /***********************************
	 * gets the email sender thread pool
	 *
	 * @return a thread pool
	 ***********************************/

    public ThreadPoolExecutor getEmailSenderThreadPool()
    {
        // Returns null when spaces are enabled.
        return emailSenderPool;
    }

    /***********************************
	 * gets the scheduled executor
	 *
	 * @return a executor
	 ***********************************/

    public ScheduledThreadPoolExecutor getScheduledExecutor()
    {
        // Returns null until initializeScheduledThreadPool has been called.
        return scheduledExecutor;
    }

    /***********************************
	 * gets the dbService scheduled executor
	 *
	 * @return a executor
	 ***********************************/

    public ScheduledExecutorService getDbServiceScheduledExecutor()
    {
        // Returns null until initializeDBServiceScheduledThreadPool has run with spaces disabled.
        return dbServiceScheduledExecutor;
    }

    /***********************************
	 * gets the thread pool for handling Adaptor Status Listening
	 *
	 * @return a thread pool
	 ***********************************/

    public ThreadPoolExecutor getAdaptorStatusListenerThreadPool()
    {
        return adaptorStatusListenerPool;
    }


    /***********************************
     * gets the notification listener thread pool
     *
     * @return a thread pool
     ***********************************/

    public ThreadPoolExecutor getNotificationListnerThreadPool()
    {
        return notificationListenerPool;
    }

    /***********************************
     * gets the rate subscription thread pool
     *
     * @return a thread pool
     ***********************************/

    public ThreadPoolExecutor getRateSubscriptionPool()
    {
        return rateSubscriptionPool;
    }

    /***********************************
     * gets the grid monitor pool
     *
     * @return a thread pool
     ***********************************/

    public ThreadPoolExecutor getGridMonitorThreadPool()
    {
        return gridMonitorPool;
    }

    /**
     * Thread factory for the rate listener pool; it returns RateListenerThreadC objects instead of
     * plain threads, all placed in one group named by the constructor argument.
     */
    private class RateListenerThreadFactory implements ThreadFactory
    {
        /**
         * getAndIncrement returns 1 for the first thread, then 2, 3 and so on. The counter stays
         * unique even when the pool creates threads for several submitting threads at once.
         */
        final AtomicInteger threadNumber = new AtomicInteger(1);
        /**
         * Created once per factory, so every thread this factory makes shares this group.
         */
        ThreadGroup tg = null;

        public RateListenerThreadFactory(String name)
        {
            tg = new ThreadGroup(name);
        }


        public Thread newThread(Runnable runnable)
        {
            return new RateListenerThreadC(tg, runnable, "RateListenerThread-" + threadNumber.getAndIncrement());
        }
    }

    /**
     * Used by the rate retransmitter pool; its threads are named ProxyRateListenerThread-1, -2 and
     * so on.
     */
    private class ProxyRateListenerThreadFactory implements ThreadFactory
    {
        final AtomicInteger threadNumber = new AtomicInteger(1);
        ThreadGroup tg = null;

        public ProxyRateListenerThreadFactory(String name)
        {
            tg = new ThreadGroup(name);
        }


        public Thread newThread(Runnable runnable)
        {
            // A plain Thread takes its daemon status from the thread that calls newThread, which
            // is the submitter or the prestart caller.
            return new Thread(tg, runnable, "ProxyRateListenerThread-" + threadNumber.getAndIncrement());
        }
    }

    /**
     * Trade listener pool factory, using the same numbering scheme with the TradeListenerThread-
     * prefix.
     */
    private class TradeListenerThreadFactory implements ThreadFactory
    {
        final AtomicInteger threadNumber = new AtomicInteger(1);
        ThreadGroup tg = null;

        public TradeListenerThreadFactory(String name)
        {
            tg = new ThreadGroup(name);
        }


        public Thread newThread(Runnable runnable)
        {
            return new Thread(tg, runnable, "TradeListenerThread-" + threadNumber.getAndIncrement());
        }
    }

    /**
     * Kept apart from the trade listener factory, so processor threads get their own group and
     * counter even though both pools share settings.
     */
    private class TradeProcessorThreadFactory implements ThreadFactory
    {
        final AtomicInteger threadNumber = new AtomicInteger(1);
        ThreadGroup tg = null;

        public TradeProcessorThreadFactory(String name)
        {
            tg = new ThreadGroup(name);
        }


        public Thread newThread(Runnable runnable)
        {
            return new Thread(tg, runnable, "TradeProcessor-" + threadNumber.getAndIncrement());
        }
    }

    /**
     * Adaptor status pool factory; it numbers threads from 1 with the AdaptorStatusListenerThread-
     * prefix.
     */
    private class AdaptorStatusListenerThreadFactory implements ThreadFactory
    {
        final AtomicInteger threadNumber = new AtomicInteger(1);
        ThreadGroup tg = null;

        public AdaptorStatusListenerThreadFactory(String name)
        {
            tg = new ThreadGroup(name);
        }


        public Thread newThread(Runnable runnable)
        {
            return new Thread(tg, runnable, "AdaptorStatusListenerThread-" + threadNumber.getAndIncrement());
        }
    }

    /**
     * RFS messages pool factory; it numbers threads from 1 with the RFSMessagesThread- prefix.
     */
    private class RFSMessagesThreadFactory implements ThreadFactory
    {
        final AtomicInteger threadNumber = new AtomicInteger(1);
        ThreadGroup tg = null;

        public RFSMessagesThreadFactory(String name)
        {
            tg = new ThreadGroup(name);
        }


        public Thread newThread(Runnable runnable)
        {
            return new Thread(tg, runnable, "RFSMessagesThread-" + threadNumber.getAndIncrement());
        }
    }

    /**
     * Runs on the submitting thread when the grid monitor pool's queue is full and all threads up
     * to the maximum are busy. It writes one warning with the task's kind, the pool size, the
     * configured maximum and the queue length, then defers to DiscardPolicy.
     */
    private class GridMonitorRejectionExecutionHandlerC extends ThreadPoolExecutor.DiscardPolicy
    {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor)
        {
            StringBuilder message = new StringBuilder(100).append("GridMonitorRejectionExecutionHandlerC.rejectedExecution.WARN : Thread pool capacity reached. ");
            String caller = "unknown";
            // The type checks run in order and the first match wins; any other runnable is logged
            // as unknown.
            if (r instanceof OrderMonitorMessageDispatcher)
            {
                caller = "OrderMonitorMessageDispatcher";
            }
            else if (r instanceof ISMonitorMessageDispatcher)
            {
                caller = "ISMonitorMessageDispatcher";
            }
            else if (r instanceof ProviderMonitorMessageDispatcher)
            {
                caller = "ProviderMonitorMessageDispatcher";
            }
            else if (r instanceof UserMonitorMessageDispatcher)
            {
                caller = "UserMonitorMessageDispatcher";
            }
            else if (r instanceof TradeMonitorMessageDispatcher)
            {
                // Only trade tasks add detail: the trade's transaction ID and its request's order
                // ID, with N/A when the trade has no request.
                Trade trade = ((TradeMonitorMessageDispatcher) r).getTrade();
                message.append("TradeMonitor tradeId=").append(trade.getTransactionID());
                String orderId = trade.getRequest() != null ? trade.getRequest().getOrderId() : "N/A";
                message.append(", orderId=").append(orderId).append(", ");
                caller = "TradeMonitorMessageDispatcher";

            }
            // Reads the outer field rather than the executor argument; they are the same object
            // because this handler is only attached to gridMonitorPool. The maximum comes from the
            // mbean, not from the pool.
            message.append("size=").append(gridMonitorPool.getPoolSize()).
            append(",maxSize=").
            append(mbean.getGridMonitorPoolMaxSize()).
            append(",queueSize=").
            append(gridMonitorPool.getQueue().size()).
            append(",runnable=").
            append(caller);
            log.warn(message.toString());
            // DiscardPolicy's rejectedExecution does nothing, so the task is dropped without any
            // exception reaching the submitter.
            super.rejectedExecution(r, executor);
        }
    }

    /**
     * Handler that gets called whenever a warmup task is rejected
     * *
     */
    private class WarmupRejectionExecutionHandlerC extends ThreadPoolExecutor.DiscardPolicy
    {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor)
        {
            // Logs the rejected task's toString with the pool size, configured maximum and queue
            // length, then drops it; a warmup task is skipped, not retried.
            log.warn(new StringBuilder(300).append("WarmupRejectionExecutionHandlerC.rejectedExecution : Thread pool capacity reached. ").
                     append("Skipping execution of task=").
                     append(r).
                     append("size=").
                     append(warmupThreadPool.getPoolSize()).
                     append(",maxSize=").
                     append(mbean.getWarmupThreadPoolMaxSize()).
                     append(",queueSize=").
                     append(warmupThreadPool.getQueue().size()).
                     toString());
            super.rejectedExecution(r, executor);
        }
    }

    /***********************************
     * Handler that gets called whenever a credit update is rejected
	 *  
	 ***********************************/
    private class CreditUpdateListenerRejectionExecutionHandlerC extends ThreadPoolExecutor.DiscardPolicy
    {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor)
        {
            // Gives the credit update pool the same log-then-discard handling; nothing here
            // resubmits a dropped update.
            log.warn(new StringBuilder(300)
            		.append("CLRH.rejectedExecution : Thread pool capacity reached. ")
                     .append("Skipping execution of task=")
                     .append(r)
                     .append("size=")
                     .append(creditUpdateListenerPool.getPoolSize())
                     .append(",maxSize=")
                     .append(mbean.getCreditUpdateListenerThreadPoolMaxSize())
                     .append(",queueSize=")
                     .append(creditUpdateListenerPool.getQueue().size()).toString());
            super.rejectedExecution(r, executor);
        }
    }

    /**
     * Warmup pool factory; it numbers threads from 1 with the WarmupThread- prefix.
     */
    private class WarmupThreadFactory implements ThreadFactory
    {
        final AtomicInteger threadNumber = new AtomicInteger(1);
        ThreadGroup tg = null;

        public WarmupThreadFactory(String name)
        {
            tg = new ThreadGroup(name);
        }


        public Thread newThread(Runnable runnable)
        {
            return new Thread(tg, runnable, "WarmupThread-" + threadNumber.getAndIncrement());
        }
    }

    /**
     * Credit update pool factory; its threads carry the ISCreditUpdateListenerThread- prefix.
     */
    private class CreditUpdateListenerThreadFactory implements ThreadFactory
    {
        final AtomicInteger threadNumber = new AtomicInteger(1);
        ThreadGroup tg = null;

        public CreditUpdateListenerThreadFactory(String name)
        {
            tg = new ThreadGroup(name);
        }


        public Thread newThread(Runnable runnable)
        {
            return new Thread(tg, runnable, "ISCreditUpdateListenerThread-" + threadNumber.getAndIncrement());
        }
    }


    /**
     * Grid monitor pool factory; it numbers threads from 1 with the GridMonitorThread- prefix.
     */
    private class GridMonitorThreadFactory implements ThreadFactory
    {
        final AtomicInteger threadNumber = new AtomicInteger(1);
        ThreadGroup tg = null;

        public GridMonitorThreadFactory(String name)
        {
            tg = new ThreadGroup(name);
        }


        public Thread newThread(Runnable runnable)
        {
            return new Thread(tg, runnable, "GridMonitorThread-" + threadNumber.getAndIncrement());
        }
    }

    /**
     * Email sender pool factory; it is only constructed when spaces are disabled, together with
     * its pool.
     */
    private class EmailSenderThreadFactory implements ThreadFactory
    {
        final AtomicInteger threadNumber = new AtomicInteger(1);
        ThreadGroup tg = null;

        public EmailSenderThreadFactory(String name)
        {
            tg = new ThreadGroup(name);
        }


        public Thread newThread(Runnable runnable)
        {
            return new Thread(tg, runnable, "EmailSenderThread-" + threadNumber.getAndIncrement());
        }
    }

    /**
     * Rate subscription pool factory; it numbers threads from 1 with the RateSubscriptionThread-
     * prefix.
     */
    private class RateSubscriptionThreadFactory implements ThreadFactory
    {
        final AtomicInteger threadNumber = new AtomicInteger(1);
        ThreadGroup tg = null;

        public RateSubscriptionThreadFactory(String name)
        {
            tg = new ThreadGroup(name);
        }


        public Thread newThread(Runnable runnable)
        {
            return new Thread(tg, runnable, "RateSubscriptionThread-" + threadNumber.getAndIncrement());
        }
    }

    /**
     * Logs only the pool size and configured maximum, with no task or queue length, then discards
     * the task.
     */
    private class NotificationListenerRejectionExecutionHandlerC extends ThreadPoolExecutor.DiscardPolicy
    {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor)
        {
            StringBuilder message = new StringBuilder(100).append("NotificationListenerRejectionExecutionHandlerC.rejectedExecution.WARN : Thread pool capacity reached. ").
            append("size=").
            append(notificationListenerPool.getPoolSize()).
            append(",maxSize=").
            append(mbean.getNotificationListenerPoolMaxSize());
            log.warn(message.toString());
            super.rejectedExecution(r, executor);
        }
    }

    /**
     * Notification listener pool factory; it numbers threads from 1 with the
     * NotificationListenerThread- prefix.
     */
    private class NotificationListenerThreadFactory implements ThreadFactory
    {
        final AtomicInteger threadNumber = new AtomicInteger(1);
        ThreadGroup tg = null;

        public NotificationListenerThreadFactory(String name)
        {
            tg = new ThreadGroup(name);
        }


        public Thread newThread(Runnable runnable)
        {
            return new Thread(tg, runnable, "NotificationListenerThread-" + threadNumber.getAndIncrement());
        }
    }

    /**
     * The constructor builds this executor, so it is non-null once the instance exists.
     */
    public ScheduledExecutorService getInactiveStatusScheduledExecutor()
    {
        return inactiveStatusScheduledExecutor;
    }

    /**
     * Declared static and needs no outer instance; the group name is fixed rather than passed in,
     * so threads are named InactiveStatus-1, -2 and so on.
     */
    private static class InactiveStatusThreadFactory implements ThreadFactory
    {
        final AtomicInteger threadNumber = new AtomicInteger(1);
        ThreadGroup tg = null;

        private InactiveStatusThreadFactory()
        {
            tg = new ThreadGroup("InactiveStatus");
        }


        public Thread newThread(Runnable runnable)
        {
            return new Thread(tg, runnable, "InactiveStatus-" + threadNumber.getAndIncrement());
        }
    }
}
