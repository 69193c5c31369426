/*
 * Starts the server. It registers a shutdown hook, runs the startup tasks in order while printing
 * each status, and then blocks the main thread so the JVM stays up until it is stopped.
 */
package com.galtaren.system.runtime;

import com.galtaren.imtp.IMTPShutdownTask;
import com.galtaren.imtp.IMTPStartupTask;
import com.galtaren.is.management.monitor.ISMonitorStartupTask;
import com.galtaren.transport.multicast.startup.MulticastStartupC;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The program's start: runs each startup task and prints the status it returns, runs the
 * shutdown tasks when the JVM stops, and stays up until stopped.
 */
public class Main {

    /**
     * Tasks run in this array order. Each call builds new task instances.
     */
    static StartupTask[] startupTasks() {
        return new StartupTask[] { new MulticastStartupC(), new IMTPStartupTask(), new ISMonitorStartupTask() };
    }

    static ShutdownTask[] shutdownTasks() {
        return new ShutdownTask[] { new IMTPShutdownTask() };
    }

    static List<String> startup() {
        List<String> statuses = new ArrayList<String>();
        for (StartupTask task : startupTasks()) {
            // Each task gets its own simple class name as its name, plus an empty argument table.
            String status = task.startup(task.getClass().getSimpleName(), new Hashtable());
            System.out.println(status);
            statuses.add(status);
        }
        return statuses;
    }

    static void shutdown() {
        for (ShutdownTask task : shutdownTasks()) {
            System.out.println(task.shutdown(task.getClass().getSimpleName(), new Hashtable()));
        }
    }

    public static void main(String[] args) throws InterruptedException {
        // The hook is added before startup begins, so stopping the JVM during startup still runs
        // the shutdown tasks.
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            public void run() {
                shutdown();
            }
        }, "Shutdown"));
        startup();
        // A thread joining itself waits forever unless it is interrupted, so the program ends only
        // when the JVM is stopped.
        Thread.currentThread().join();
    }
}
