/*
 * A singleton whose static instance, once built, starts a daemon thread that logs every registered
 * Metrics report at info level each 60 seconds. Sources join and leave through register and
 * unregister at any time. The set is concurrent, so a pass sees whatever is registered while it
 * iterates. A report that throws is logged as an error, and the pass moves on to the next source.
 */
package com.galtaren.pipeline.metrics;

import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Reports each registered {@link Metrics} once a minute through the log category
 * {@link #METRICS_CATEGORY}.
 */
public class MetricsManager {

    public static final String METRICS_CATEGORY = "com.galtaren.metrics";

    public static final long REPORT_INTERVAL_SECONDS = 60;

    private static final MetricsManager instance = new MetricsManager();

    private final Log log = LogFactory.getLog(METRICS_CATEGORY);

    private final Set<Metrics> registered = ConcurrentHashMap.newKeySet();

    private MetricsManager() {
        // The thread is a daemon, so the reporter does not keep the JVM alive at shutdown.
        ScheduledExecutorService reporter = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "MetricsManager");
                thread.setDaemon(true);
                return thread;
            }
        });
        // The first pass waits one full interval. With a single thread, a slow pass delays later
        // ones instead of overlapping them.
        reporter.scheduleAtFixedRate(new Runnable() {
            public void run() {
                reportAll();
            }
        }, REPORT_INTERVAL_SECONDS, REPORT_INTERVAL_SECONDS, TimeUnit.SECONDS);
    }

    public static MetricsManager instance() {
        return instance;
    }

    public void register(Metrics metrics) {
        registered.add(metrics);
    }

    public void unregister(Metrics metrics) {
        registered.remove(metrics);
    }

    void reportAll() {
        for (Metrics metrics : registered) {
            try {
                log.info(metrics.report());
            } catch (Exception e) {
                log.error("MetricsManager.reportAll : report failed for " + metrics, e);
            }
        }
    }
}
