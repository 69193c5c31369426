/*
 * Declares the management interface for thread-pool settings: string constants name configuration
 * keys, and abstract getters expose their values, with one group of keys and getters per pool.
 * Most groups have an initial size, a maximum size and a keep-alive time. Ten groups add a
 * prestart flag and five add a queue size. The scheduler and the inactive-status executor each
 * have a single size key. An implementation answers each getter by looking up the matching
 * constant, so a key string and its getter must change together. The interface extends IdcMBean,
 * and that type's contract applies on top of these members.
 */
package com.galtaren.is.common.pool;

import com.galtaren.system.configuration.IdcMBean;

/**
 * Fields in an interface are implicitly public, static and final, so the explicit static final
 * modifiers below change nothing. Implementations such as ThreadPoolMBeanC can use these names
 * unqualified, while other callers write ThreadPoolMBean.NAME.
 */
public interface ThreadPoolMBean extends IdcMBean
{
    /**
     * The messages pool has only three keys, with no prestart or queue-size setting. Its key text
     * uses ThreadPool with a capital P, while most later groups use Threadpool, so copy a key
     * exactly rather than building it from a neighbouring group.
     */
    static final String IDC_IS_MESSAGES_THREAD_POOL_INITIAL_SIZE =
        "IDC.IS.MessagesThreadPool.Initial.Size";
    static final String IDC_IS_MESSAGES_THREAD_POOL_MAX_SIZE =
        "IDC.IS.MessagesThreadPool.Max.Size";
    /**
     * The KeepAliveTime constants break the all-caps naming used by the size constants. Getters
     * return long for keep-alive values and int for sizes.
     */
    static final String IDC_IS_MESSAGES_THREAD_POOL_KeepAliveTime =
        "IDC.IS.MessagesThreadPool.KeepAliveTime";

    /**
     * The subscription pool has the same three settings as the messages pool, and its key text
     * also uses ThreadPool with a capital P.
     */
    static final String IDC_IS_SUBSCRIPTION_THREAD_POOL_INITIAL_SIZE =
        "IDC.IS.SubscriptionThreadPool.Initial.Size";
    static final String IDC_IS_SUBSCRIPTION_THREAD_POOL_MAX_SIZE =
        "IDC.IS.SubscriptionThreadPool.Max.Size";
    static final String IDC_IS_SUBSCRIPTION_THREAD_POOL_KeepAliveTime =
        "IDC.IS.SubscriptionThreadPool.KeepAliveTime";

    /**
     * The rate-listener group adds a PrestartThreads key, which the matching getter returns as a
     * boolean.
     */
    static final String IDC_IS_RATELISTENER_THREAD_POOL_INITIAL_SIZE =
        "IDC.IS.RateListenerThreadpool.Initial.Size";
    static final String IDC_IS_RATELISTENER_THREAD_POOL_MAX_SIZE =
        "IDC.IS.RateListenerThreadpool.Max.Size";
    static final String IDC_IS_RATELISTENER_THREAD_POOL_KeepAliveTime =
        "IDC.IS.RateListenerThreadpool.KeepAliveTime";
    static final String IDC_IS_RATELISTENER_THREAD_POOL_PrestartThreads =
        "IDC.IS.RateListenerThreadpool.PrestartThreads";
        
     /**
      * The key text inserts PROXY after IS, so these four keys stay distinct from the plain
      * rate-listener keys even though their suffixes are identical.
      */
     static final String IDC_IS_PROXY_RATELISTENER_THREAD_POOL_INITIAL_SIZE =
        "IDC.IS.PROXY.RateListenerThreadpool.Initial.Size";
    static final String IDC_IS_PROXY_RATELISTENER_THREAD_POOL_MAX_SIZE =
        "IDC.IS.PROXY.RateListenerThreadpool.Max.Size";
    static final String IDC_IS_PROXY_RATELISTENER_THREAD_POOL_KeepAliveTime =
        "IDC.IS.PROXY.RateListenerThreadpool.KeepAliveTime";
    static final String IDC_IS_PROXY_RATELISTENER_THREAD_POOL_PrestartThreads =
        "IDC.IS.PROXY.RateListenerThreadpool.PrestartThreads";

    static final String IDC_IS_TRADELISTENER_THREAD_POOL_INITIAL_SIZE =
        "IDC.IS.TradeListenerThreadpool.Initial.Size";
    static final String IDC_IS_TRADELISTENER_THREAD_POOL_MAX_SIZE =
        "IDC.IS.TradeListenerThreadpool.Max.Size";
    static final String IDC_IS_TRADELISTENER_THREAD_POOL_KeepAliveTime =
        "IDC.IS.TradeListenerThreadpool.KeepAliveTime";
    static final String IDC_IS_TRADELISTENER_THREAD_POOL_PrestartThreads =
        "IDC.IS.TradeListenerThreadpool.PrestartThreads";

    /**
     * The key text here reads AdaptoStatusListener, which differs from the ADAPTORSTATUS wording
     * of the constant names. Getters reach the key only through these constants, so editing the
     * string changes which property is read.
     */
    static final String IDC_IS_ADAPTORSTATUS_THREAD_POOL_INITIAL_SIZE =
        "IDC.IS.AdaptoStatusListenerThreadpool.Initial.Size";
    static final String IDC_IS_ADAPTORSTATUS_THREAD_POOL_MAX_SIZE =
        "IDC.IS.AdaptoStatusListenerThreadpool.Max.Size";
    static final String IDC_IS_ADAPTORSTATUS_THREAD_POOL_KeepAliveTime =
        "IDC.IS.AdaptoStatusListenerThreadpool.KeepAliveTime";
        
    /**
     * The RFS messages group has four keys, including a prestart flag.
     */
    static final String IDC_IS_RFSMESSAGES_THREAD_POOL_INITIAL_SIZE =
        "IDC.IS.RFSMessagesThreadpool.Initial.Size";
    static final String IDC_IS_RFSMESSAGES_THREAD_POOL_MAX_SIZE =
        "IDC.IS.RFSMessagesThreadpool.Max.Size";
    static final String IDC_IS_RFSMESSAGES_THREAD_POOL_KeepAliveTime =
        "IDC.IS.RFSMessagesThreadpool.KeepAliveTime";
    static final String IDC_IS_RFSMESSAGES_THREAD_POOL_PrestartThreads =
        "IDC.IS.RFSMessagesThreadpool.PrestartThreads";
        
    /**
     * The scheduler has only one size key, with no maximum, keep-alive or prestart setting.
     */
    static final String IDC_IS_SCHEDULER_POOL_SIZE = 
        "IDC.IS.Scheduler.Pool.Size";
      
    /**
     * The email-sender group has the same four-key layout as the RFS messages group.
     */
    static final String IDC_IS_EMAILSENDER_THREAD_POOL_INITIAL_SIZE =
        "IDC.IS.EmailSenderThreadpool.Initial.Size";
    static final String IDC_IS_EMAILSENDER_THREAD_POOL_MAX_SIZE =
        "IDC.IS.EmailSenderThreadpool.Max.Size";
    static final String IDC_IS_EMAILSENDER_THREAD_POOL_KeepAliveTime =
        "IDC.IS.EmailSenderThreadpool.KeepAliveTime";
    static final String IDC_IS_EMAILSENDER_THREAD_POOL_PrestartThreads =
        "IDC.IS.EmailSenderThreadpool.PrestartThreads";
        
    /**
     * The notification group is the first to add a Queue.Size key. Both the constant names and the
     * key text spell the word as Listner, and they must keep that spelling to match each other.
     */
    static final String IDC_IS_NOTIFICATIONLISTNER_THREAD_POOL_INITIAL_SIZE =
        "IDC.IS.NotificationListnerThreadpool.Initial.Size";
    static final String IDC_IS_NOTIFICATIONLISTNER_THREAD_POOL_MAX_SIZE =
        "IDC.IS.NotificationListnerThreadpool.Max.Size";
    static final String IDC_IS_NOTIFICATIONLISTNER_THREAD_POOL_KeepAliveTime =
        "IDC.IS.NotificationListnerThreadpool.KeepAliveTime";
    static final String IDC_IS_NOTIFICATIONLISTNER_THREAD_POOL_PrestartThreads =
        "IDC.IS.NotificationListnerThreadpool.PrestartThreads";
    static final String IDC_IS_NOTIFICATIONLISTNER_THREAD_POOL_QUEUE_SIZE =
        "IDC.IS.NotificationListnerThreadpool.Queue.Size";        
    
    /**
     * The grid-monitor group has all five settings: initial size, maximum size, keep-alive,
     * prestart and queue size.
     */
    static final String IDC_IS_GRIDMONITOR_THREAD_POOL_INITIAL_SIZE =
        "IDC.IS.GridMonitorThreadpool.Initial.Size";
    static final String IDC_IS_GRIDMONITOR_THREAD_POOL_MAX_SIZE =
        "IDC.IS.GridMonitorThreadpool.Max.Size";
    static final String IDC_IS_GRIDMONITOR_THREAD_POOL_KeepAliveTime =
        "IDC.IS.GridMonitorThreadpool.KeepAliveTime";
    static final String IDC_IS_GRIDMONITOR_THREAD_POOL_PrestartThreads =
        "IDC.IS.GridMonitorThreadpool.PrestartThreads";
    static final String IDC_IS_GRIDMONITOR_THREAD_POOL_QUEUE_SIZE =
        "IDC.IS.GridMonitorThreadpool.Queue.Size";    
        
    /**
     * The rate-subscription group also has all five settings. Its key text uses Threadpool with a
     * lowercase p.
     */
    static final String IDC_IS_RATESUBSCRIPTION_THREAD_POOL_INITIAL_SIZE =
        "IDC.IS.RateSubscriptionThreadpool.Initial.Size";
    static final String IDC_IS_RATESUBSCRIPTION_THREAD_POOL_MAX_SIZE =
        "IDC.IS.RateSubscriptionThreadpool.Max.Size";
    static final String IDC_IS_RATESUBSCRIPTION_THREAD_POOL_KeepAliveTime =
        "IDC.IS.RateSubscriptionThreadpool.KeepAliveTime";
    static final String IDC_IS_RATESUBSCRIPTION_THREAD_POOL_PrestartThreads =
        "IDC.IS.RateSubscriptionThreadpool.PrestartThreads";
    static final String IDC_IS_RATESUBSCRIPTION_THREAD_POOL_QUEUE_SIZE =
        "IDC.IS.RateSubscriptionThreadpool.Queue.Size";
    
    /**
     * The inactive-status executor has a single core-size key and no other settings.
     */
    static final String IDC_IS_INACTIVE_STATUS_SCHEDULED_EXECUTOR_CORE_SIZE = 
    "IDC.IS.InactiveStatusScheduledExecutor.Core.Size";

    /**
     * The warmup group has five settings. The keep-alive getter for this group is declared long,
     * like the others.
     */
    static final String IDC_IS_WARMUP_THREAD_POOL_INITIAL_SIZE =
        "IDC.IS.WarmupThreadpool.Initial.Size";
    static final String IDC_IS_WARMUP_THREAD_POOL_MAX_SIZE =
        "IDC.IS.WarmupThreadpool.Max.Size";
    static final String IDC_IS_WARMUP_THREAD_POOL_KeepAliveTime =
        "IDC.IS.WarmupThreadpool.KeepAliveTime";
    static final String IDC_IS_WARMUP_THREAD_POOL_PrestartThreads =
        "IDC.IS.WarmupThreadpool.PrestartThreads";
    static final String IDC_IS_WARMUP_THREAD_POOL_QUEUE_SIZE =
        "IDC.IS.WarmupThreadpool.Queue.Size";
        
     /**
      * The credit-update group returns to ThreadPool with a capital P in its key text. Copy these
      * keys exactly, because mixing the two casings yields a different string.
      */
     static final String IDC_IS_CREDIT_UPDATE_LISTENER_THREAD_POOL_INITIAL_SIZE =
        "IDC.IS.CreditUpdateListenerThreadPool.Initial.Size";
     static final String IDC_IS_CREDIT_UPDATE_LISTENER_THREAD_POOL_MAX_SIZE =
        "IDC.IS.CreditUpdateListenerThreadPool.Max.Size";
     static final String IDC_IS_CREDIT_UPDATE_LISTENER_THREAD_POOL_KeepAliveTime =
        "IDC.IS.CreditUpdateListenerThreadPool.KeepAliveTime";
     static final String IDC_IS_CREDIT_UPDATE_LISTENER_THREAD_POOL_PrestartThreads =
        "IDC.IS.CreditUpdateListenerThreadPool.PrestartThreads";
     static final String IDC_IS_CREDIT_UPDATE_LISTENER_THREAD_POOL_QUEUE_SIZE =
        "IDC.IS.CreditUpdateListenerThreadPool.Queue.Size";
    
        
        
    /**
     * The getters follow the key groups in the same order. Each one returns a size as int, a
     * keep-alive as long, a prestart flag as boolean, or a queue size as int.
     */
    int getMessagesPoolInitialSize();
    int getMessagesPoolMaxSize();
    long getMessagesPoolKeepAliveTime();

    int getSubscriptionPoolInitialSize();
    int getSubscriptionPoolMaxSize();
    long getSubscriptionPoolKeepAliveTime();

    int getRateListenerPoolInitialSize();
    int getRateListenerPoolMaxSize();
    long getRateListenerPoolKeepAliveTime();
    /**
     * The prestart getters are named with a get prefix rather than is, even though they return
     * boolean.
     */
    boolean getRateListenerPoolPrestartThreads();
    
    
    
    /**
     * The proxy getters mirror the rate-listener getters one for one, but each reads its own PROXY
     * key.
     */
    int getProxyRateListenerPoolInitialSize();
    int getProxyRateListenerPoolMaxSize();
    long getProxyRateListenerPoolKeepAliveTime();
    boolean getProxyRateListenerPoolPrestartThreads();
    
    

    int getTradeListenerPoolInitialSize();
    int getTradeListenerPoolMaxSize();
    long getTradeListenerPoolKeepAliveTime();
    boolean getTradeListenerPoolPrestartThreads();

    int getAdaptorStatusListenerPoolInitialSize();
    int getAdaptorStatusListenerPoolMaxSize();
    long getAdaptorStatusListenerPoolKeepAliveTime();
    
    int getRFSMessagesPoolInitialSize();
    int getRFSMessagesPoolMaxSize();
    long getRFSMessagesPoolKeepAliveTime();
    boolean getRFSMessagesPoolPrestartThreads();
    
    /**
     * This scheduler getter has no companion maximum or keep-alive getter.
     */
    int getSchedulerPoolSize();
    
    int getEmailSenderPoolInitialSize();
    int getEmailSenderPoolMaxSize();
    long getEmailSenderPoolKeepAliveTime();
    boolean getEmailSenderPoolPrestartThreads();
    
    int getNotificationListenerPoolInitialSize();
    int getNotificationListenerPoolMaxSize();
    long getNotificationListenerPoolKeepAliveTime();
    boolean getNotificationListenerPoolPrestartThreads();
    /**
     * The queue-size getters say ThreadPoolQueueSize, while their group's other getters say Pool,
     * so a search by getter-name prefix alone can miss them.
     */
    int getNotificationListenerThreadPoolQueueSize();
    
    int getGridMonitorPoolInitialSize();
    int getGridMonitorPoolMaxSize();
    long getGridMonitorPoolKeepAliveTime();
    boolean getGridMonitorPoolPrestartThreads();
    int getGridMonitorThreadPoolQueueSize();
    
    int getRateSubscriptionPoolInitialSize();
    int getRateSubscriptionPoolMaxSize();
    long getRateSubscriptionPoolKeepAliveTime();
    boolean getRateSubscriptionPoolPrestartThreads();
    int getRateSubscriptionThreadPoolQueueSize();
    
    /**
     * This getter pairs with the single core-size key declared for the inactive-status executor.
     */
    int getInactiveStatusScheduledExecutorCoreSize();
    
    /**
     * The warmup and credit-update getters include ThreadPool in every name, unlike the groups
     * above.
     */
    int getWarmupThreadPoolInitialSize();
    int getWarmupThreadPoolMaxSize();
    long getWarmupThreadPoolKeepAliveTime();
    boolean getWarmupThreadPoolPrestartThreads();
    int getWarmupThreadPoolQueueSize();
    
    int getCreditUpdateListenerThreadPoolInitialSize();
    int getCreditUpdateListenerThreadPoolMaxSize();
    long getCreditUpdateListenerThreadPoolKeepAliveTime();
    boolean getCreditUpdateListenerThreadPoolPrestartThreads();
    /**
     * The queue size for credit updates is the last setting declared, and every implementing class
     * must supply it.
     */
    int getCreditUpdateListenerThreadPoolQueueSize();
}
