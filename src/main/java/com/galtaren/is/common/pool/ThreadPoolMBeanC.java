/*
 * Implements the thread-pool settings interface by asking the inherited IdcMBeanC helpers for each
 * value. Each key constant is paired with a literal second argument. The constructor hands the
 * base class a fixed path before any getter can run. The class declares no fields of its own, so
 * each getter is a single delegating call. Sizes and queue lengths use getIntProperty, flags use
 * getBooleanProperty, and most keep-alive times use getLongProperty. The warmup and credit-update
 * keep-alives are read through getIntProperty and widened to long on return.
 */
package com.galtaren.is.common.pool;

import com.galtaren.system.configuration.IdcMBeanC;

public class ThreadPoolMBeanC extends IdcMBeanC implements ThreadPoolMBean
{
    /**
     * There is only this no-argument constructor, so every instance passes the same
     * slash-separated path to IdcMBeanC.
     */
    public ThreadPoolMBeanC()
    {
        super( "com/galtaren/is/properties/IdcThreadPoolMBean" );
    }

    /**
     * Each getter passes its key constant with a literal second argument. For the messages pool
     * these literals are 10 for the initial size, 250 for the maximum and 10 for keep-alive.
     */
    public int getMessagesPoolInitialSize()
    {
        return getIntProperty( IDC_IS_MESSAGES_THREAD_POOL_INITIAL_SIZE, 10 );
    }

    public int getMessagesPoolMaxSize()
    {
        return getIntProperty( IDC_IS_MESSAGES_THREAD_POOL_MAX_SIZE,  250);
    }

    public long getMessagesPoolKeepAliveTime()
    {
        // The keep-alive value uses getLongProperty, so it is returned as long with no widening
        // step.
        return getLongProperty( IDC_IS_MESSAGES_THREAD_POOL_KeepAliveTime,  10);
    }

    public int getSubscriptionPoolInitialSize()
    {
        return getIntProperty( IDC_IS_SUBSCRIPTION_THREAD_POOL_INITIAL_SIZE, 10 );
    }

    public int getSubscriptionPoolMaxSize()
    {
        // The subscription getters pass the same literals as the messages getters: 10, 250 and 10.
        return getIntProperty(
            IDC_IS_SUBSCRIPTION_THREAD_POOL_MAX_SIZE,
            250 );
    }

    public long getSubscriptionPoolKeepAliveTime()
    {
        return getLongProperty(
            IDC_IS_SUBSCRIPTION_THREAD_POOL_KeepAliveTime,
            10 );
    }

    public int getRateListenerPoolInitialSize()
    {
        // The rate-listener literals are larger: 50 for the initial size, 1000 for the maximum and
        // 60 for keep-alive.
        return getIntProperty( IDC_IS_RATELISTENER_THREAD_POOL_INITIAL_SIZE, 50 );
    }

    public int getRateListenerPoolMaxSize()
    {
        return getIntProperty( IDC_IS_RATELISTENER_THREAD_POOL_MAX_SIZE,  1000);
    }

    public long getRateListenerPoolKeepAliveTime()
    {
        return getLongProperty( IDC_IS_RATELISTENER_THREAD_POOL_KeepAliveTime,  60);
    }

    public boolean getRateListenerPoolPrestartThreads()
    {
        // The literal true is passed with this prestart key. The trade, RFS messages,
        // email-sender, grid-monitor, rate-subscription and credit-update prestart getters pass
        // false instead.
        return getBooleanProperty(
            IDC_IS_RATELISTENER_THREAD_POOL_PrestartThreads,
            true );
    }
    
    public int getProxyRateListenerPoolInitialSize()
    {
        // The proxy pool passes 0 for the initial size and 5 for the maximum, far below the plain
        // rate-listener values of 50 and 1000. It shares the same keep-alive literal, 60.
        return getIntProperty( IDC_IS_PROXY_RATELISTENER_THREAD_POOL_INITIAL_SIZE, 0 );
    }

    public int getProxyRateListenerPoolMaxSize()
    {
        return getIntProperty( IDC_IS_PROXY_RATELISTENER_THREAD_POOL_MAX_SIZE,  5);
    }

    public long getProxyRateListenerPoolKeepAliveTime()
    {
        return getLongProperty( IDC_IS_PROXY_RATELISTENER_THREAD_POOL_KeepAliveTime,  60);
    }

    public boolean getProxyRateListenerPoolPrestartThreads()
    {
        return getBooleanProperty(
            IDC_IS_PROXY_RATELISTENER_THREAD_POOL_PrestartThreads,
            true );
    }
    

    public int getTradeListenerPoolInitialSize()
    {
        // The trade-listener literals are 20, 200 and 60, and its prestart getter passes false.
        return getIntProperty( IDC_IS_TRADELISTENER_THREAD_POOL_INITIAL_SIZE, 20 );
    }

    public int getTradeListenerPoolMaxSize()
    {
        return getIntProperty( IDC_IS_TRADELISTENER_THREAD_POOL_MAX_SIZE,  200);
    }

    public long getTradeListenerPoolKeepAliveTime()
    {
        return getLongProperty( IDC_IS_TRADELISTENER_THREAD_POOL_KeepAliveTime,  60);
    }

    public boolean getTradeListenerPoolPrestartThreads()
    {
        return getBooleanProperty(
            IDC_IS_TRADELISTENER_THREAD_POOL_PrestartThreads,
            false );
    }
    
    public int getAdaptorStatusListenerPoolInitialSize()
    {
        // The adaptor-status group has no prestart getter. Its literals are 5, 100 and 60.
        return getIntProperty( IDC_IS_ADAPTORSTATUS_THREAD_POOL_INITIAL_SIZE, 5 );
    }

    public int getAdaptorStatusListenerPoolMaxSize()
    {
        return getIntProperty( IDC_IS_ADAPTORSTATUS_THREAD_POOL_MAX_SIZE,  100);
    }

    public long getAdaptorStatusListenerPoolKeepAliveTime()
    {
        return getLongProperty( IDC_IS_ADAPTORSTATUS_THREAD_POOL_KeepAliveTime,  60);
    }

    public int getRFSMessagesPoolInitialSize()
    {
        // The RFS messages literals match the rate-listener sizes (50 and 1000), but its prestart
        // getter passes false rather than true.
        return getIntProperty( IDC_IS_RFSMESSAGES_THREAD_POOL_INITIAL_SIZE, 50 );
    }

    public int getRFSMessagesPoolMaxSize()
    {
        return getIntProperty( IDC_IS_RFSMESSAGES_THREAD_POOL_MAX_SIZE,  1000);
    }

    public long getRFSMessagesPoolKeepAliveTime()
    {
        return getLongProperty( IDC_IS_RFSMESSAGES_THREAD_POOL_KeepAliveTime,  60);
    }

    public boolean getRFSMessagesPoolPrestartThreads()
    {
        return getBooleanProperty(
            IDC_IS_RFSMESSAGES_THREAD_POOL_PrestartThreads,
            false );
    }

    public int getSchedulerPoolSize()
    {
        // The scheduler passes a single literal, 2, the same number the inactive-status executor
        // passes for its core size.
        return getIntProperty( IDC_IS_SCHEDULER_POOL_SIZE, 2 );
    }
    
    public int getEmailSenderPoolInitialSize()
    {
        // The email-sender pool passes 1 for the initial size and 50 for the maximum.
        return getIntProperty( IDC_IS_EMAILSENDER_THREAD_POOL_INITIAL_SIZE, 1 );
    }

    public int getEmailSenderPoolMaxSize()
    {
        return getIntProperty( IDC_IS_EMAILSENDER_THREAD_POOL_MAX_SIZE,  50);
    }

    public long getEmailSenderPoolKeepAliveTime()
    {
        return getLongProperty( IDC_IS_EMAILSENDER_THREAD_POOL_KeepAliveTime,  60);
    }

    public boolean getEmailSenderPoolPrestartThreads()
    {
        return getBooleanProperty(
            IDC_IS_EMAILSENDER_THREAD_POOL_PrestartThreads,
            false );
    }

    public int getNotificationListenerPoolInitialSize()
    {
        // The notification-listener pool passes 5, 50 and 60, with true for prestart.
        return getIntProperty( IDC_IS_NOTIFICATIONLISTNER_THREAD_POOL_INITIAL_SIZE, 5 );
    }

    public int getNotificationListenerPoolMaxSize()
    {
        return getIntProperty( IDC_IS_NOTIFICATIONLISTNER_THREAD_POOL_MAX_SIZE,  50);
    }

    public long getNotificationListenerPoolKeepAliveTime()
    {
        return getLongProperty( IDC_IS_NOTIFICATIONLISTNER_THREAD_POOL_KeepAliveTime,  60);
    }

    public boolean getNotificationListenerPoolPrestartThreads()
    {
        return getBooleanProperty(
            IDC_IS_NOTIFICATIONLISTNER_THREAD_POOL_PrestartThreads,
            true );
    }

    @Override
    public int getNotificationListenerThreadPoolQueueSize()
    {
        // A literal of 5000 is passed with the notification queue-size key.
        return getIntProperty(IDC_IS_NOTIFICATIONLISTNER_THREAD_POOL_QUEUE_SIZE, 5000);
    }

    @Override
    public int getGridMonitorPoolInitialSize()
    {
        // The grid-monitor pool passes 5 and 10 for its sizes and 10 for keep-alive.
        return getIntProperty(IDC_IS_GRIDMONITOR_THREAD_POOL_INITIAL_SIZE, 5);
    }

    @Override
    public int getGridMonitorPoolMaxSize()
    {
        return getIntProperty(IDC_IS_GRIDMONITOR_THREAD_POOL_MAX_SIZE, 10);
    }

    @Override
    public long getGridMonitorPoolKeepAliveTime()
    {
        return getLongProperty(IDC_IS_GRIDMONITOR_THREAD_POOL_KeepAliveTime, 10);
    }

    @Override
    public boolean getGridMonitorPoolPrestartThreads()
    {
        return getBooleanProperty(IDC_IS_GRIDMONITOR_THREAD_POOL_PrestartThreads, false);
    }

    @Override
    public int getGridMonitorThreadPoolQueueSize()
    {
        // The grid-monitor queue-size literal is 100.
        return getIntProperty( IDC_IS_GRIDMONITOR_THREAD_POOL_QUEUE_SIZE,  100);
    }

    @Override
    public int getRateSubscriptionPoolInitialSize()
    {
        // The rate-subscription pool passes 10 and 100 for its sizes and 10 for keep-alive.
        return getIntProperty(IDC_IS_RATESUBSCRIPTION_THREAD_POOL_INITIAL_SIZE, 10);
    }

    @Override
    public int getRateSubscriptionPoolMaxSize()
    {
        return getIntProperty(IDC_IS_RATESUBSCRIPTION_THREAD_POOL_MAX_SIZE, 100);
    }

    @Override
    public long getRateSubscriptionPoolKeepAliveTime()
    {
        return getLongProperty(IDC_IS_RATESUBSCRIPTION_THREAD_POOL_KeepAliveTime, 10);
    }

    @Override
    public boolean getRateSubscriptionPoolPrestartThreads()
    {
        return getBooleanProperty(IDC_IS_RATESUBSCRIPTION_THREAD_POOL_PrestartThreads, false);
    }

    @Override
    public int getRateSubscriptionThreadPoolQueueSize()
    {
        // The rate-subscription queue-size literal is 10, which is smaller than the literal of 100
        // passed for this pool's maximum size.
        return getIntProperty( IDC_IS_RATESUBSCRIPTION_THREAD_POOL_QUEUE_SIZE,  10);
    }

    @Override
    public int getInactiveStatusScheduledExecutorCoreSize()
    {
        // The inactive-status executor passes 2 with its core-size key.
        return getIntProperty(IDC_IS_INACTIVE_STATUS_SCHEDULED_EXECUTOR_CORE_SIZE, 2);
    }

    @Override
    public int getWarmupThreadPoolInitialSize()
    {
        // The warmup pool passes 10 and 100 for its sizes.
        return getIntProperty(IDC_IS_WARMUP_THREAD_POOL_INITIAL_SIZE, 10);
    }

    @Override
    public int getWarmupThreadPoolMaxSize()
    {
        return getIntProperty(IDC_IS_WARMUP_THREAD_POOL_MAX_SIZE, 100);
    }

    @Override
    public long getWarmupThreadPoolKeepAliveTime()
    {
        // This keep-alive is read with getIntProperty, and the int result is widened to long on
        // return. The stored value therefore goes through the int reader, unlike the keep-alive
        // getters above that call getLongProperty.
        return getIntProperty(IDC_IS_WARMUP_THREAD_POOL_KeepAliveTime, 60);
    }

    @Override
    public boolean getWarmupThreadPoolPrestartThreads()
    {
        // The warmup prestart getter passes true.
        return getBooleanProperty(IDC_IS_WARMUP_THREAD_POOL_PrestartThreads, true);
    }

    @Override
    public int getWarmupThreadPoolQueueSize()
    {
        // The warmup queue-size literal is 10000.
        return getIntProperty(IDC_IS_WARMUP_THREAD_POOL_QUEUE_SIZE, 10000);
    }
    
    @Override
    public int getCreditUpdateListenerThreadPoolInitialSize()
    {
        // The credit-update pool passes 10 and 100 for its sizes.
        return getIntProperty(IDC_IS_CREDIT_UPDATE_LISTENER_THREAD_POOL_INITIAL_SIZE, 10);
    }

    @Override
    public int getCreditUpdateListenerThreadPoolMaxSize()
    {
        return getIntProperty(IDC_IS_CREDIT_UPDATE_LISTENER_THREAD_POOL_MAX_SIZE, 100);
    }

    @Override
    public long getCreditUpdateListenerThreadPoolKeepAliveTime()
    {
        // As with warmup, this keep-alive goes through getIntProperty and is widened to long. The
        // literal passed with it is 300.
        return getIntProperty(IDC_IS_CREDIT_UPDATE_LISTENER_THREAD_POOL_KeepAliveTime, 300);
    }

    @Override
    public boolean getCreditUpdateListenerThreadPoolPrestartThreads()
    {
        // The credit-update prestart getter passes false.
        return getBooleanProperty(IDC_IS_CREDIT_UPDATE_LISTENER_THREAD_POOL_PrestartThreads, false);
    }

    @Override
    public int getCreditUpdateListenerThreadPoolQueueSize()
    {
        // The credit-update queue-size literal is 10000, the same as the warmup queue size.
        return getIntProperty(IDC_IS_CREDIT_UPDATE_LISTENER_THREAD_POOL_QUEUE_SIZE, 10000);
    }
}
