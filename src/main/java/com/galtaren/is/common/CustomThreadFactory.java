package com.galtaren.is.common;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the threads of a pool after it: "pool-1", "pool-2", ... They are daemon threads, so an
 * idle pool does not keep the process alive.
 */
public class CustomThreadFactory implements ThreadFactory {

    private final String poolName;
    private final AtomicInteger count = new AtomicInteger();

    public CustomThreadFactory(String poolName) {
        this.poolName = poolName;
    }

    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, poolName + "-" + count.incrementAndGet());
        t.setDaemon(true);
        return t;
    }
}
