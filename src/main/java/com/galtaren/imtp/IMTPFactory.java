/*
 * Process-wide factory that builds Netty-based acceptors and initiators from a given config,
 * chooses a Berkeley DB message store version, and hands out one shared scheduler. Acceptors and
 * initiators are returned already initialised, so an init failure surfaces as the create method's
 * exception. The static instance can be replaced, but the scheduler is static and stays the same
 * across instances.
 */
package com.galtaren.imtp;

import com.galtaren.imtp.config.IMTPConfigMBean;
import com.galtaren.imtp.config.IMTPConfigMBeanFactory;
import com.galtaren.imtp.connection.Acceptor;
import com.galtaren.imtp.connection.Initiator;
import com.galtaren.imtp.network.netty.NettyAcceptor;
import com.galtaren.imtp.network.netty.NettyInitiator;
import com.galtaren.imtp.persistence.IMTPMessagePersistStore;
import com.galtaren.imtp.persistence.bdb.BerkeleyDbMessagePersistStoreV4;
import com.galtaren.imtp.persistence.bdb.BerkeleyDbMessagePersistStoreV5;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Used to create {@link Initiator} and {@link Acceptor} instances.
 *
 *
 */
public class IMTPFactory {
    private static final int IMTP_SCHEDULER_THREAD_POOL_SIZE = 3;
    private static IMTPFactory instance = new IMTPFactory();
    /**
     * Three daemon threads, named IMTPScheduler1, IMTPScheduler2 and so on from a shared counter,
     * run all scheduled IMTP work. Because they are daemons, they do not keep the JVM alive at
     * exit.
     */
    private static ScheduledExecutorService imtpScheduler = Executors.newScheduledThreadPool(IMTP_SCHEDULER_THREAD_POOL_SIZE, new ThreadFactory() {
    	private AtomicInteger counter = new AtomicInteger();

		@Override
		public Thread newThread(Runnable r) {
			Thread result = new Thread(r);
			result.setDaemon(true);
			result.setName("IMTPScheduler" + counter.incrementAndGet());
			return result;
		}
    });
    /**
     * The config bean is fetched once for each factory object, but isAppCacheEnabled is queried
     * again on every store request.
     */
    private final IMTPConfigMBean config = IMTPConfigMBeanFactory.getInstance().getIMTPConfigMBean();

    public static IMTPFactory getInstance() {
    	return instance;
    }
    
    /**
     * Replaces what getInstance returns from now on; callers that already hold the old instance
     * keep using it.
     */
    public static void setInstance(IMTPFactory instance) {
    	IMTPFactory.instance = instance;
    }
    
    public Acceptor createNewAcceptor(IMTPConfigMBean conf) throws Exception {
        NettyAcceptor nettyAcceptor = new NettyAcceptor(conf);
        nettyAcceptor.init();
        return nettyAcceptor;
    }

    public Initiator createNewInitiator(IMTPConfigMBean conf) throws Exception {
    	NettyInitiator nettyInitiator = new NettyInitiator(conf);
        nettyInitiator.init();
        return nettyInitiator;
    }

    /**
     * The app cache flag selects the V5 store over V4, and every call builds a new store object.
     */
    public IMTPMessagePersistStore getIMTPMessagePersistStore(String sessionId)  {
    	if(config.isAppCacheEnabled()) {
    		return new BerkeleyDbMessagePersistStoreV5();
    	}
    	
    	return new BerkeleyDbMessagePersistStoreV4();
    }
    
    public ScheduledExecutorService getImtpScheduler() {
        return imtpScheduler;
    }
}
