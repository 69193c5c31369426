/*
 * Runs a configurable load test of the messaging layer. The properties constructor reads thread
 * and loop counts, send pacing, packet sizes, mode, ack type and transport, and picks a shared
 * start time on the next 10-second boundary. A run method starts one sender thread per configured
 * thread and/or submits receiver tasks to a pool, and all of them meet at a CyclicBarrier. Senders
 * then wait for their start timer and send nLoops padded messages each. The main thread sleeps for
 * a time scaled by the message count, reads the receiver results, waits on a latch for the senders
 * and logs cumulative and per-channel statistics.
 */
package com.galtaren.is.common.comm.test;

import com.galtaren.is.common.comm.messaging.AckedMessagingReceiver;
import com.galtaren.is.common.comm.messaging.AckedMessagingSender;
import com.galtaren.is.common.comm.messaging.MessagingBaseC;
import com.galtaren.is.common.comm.messaging.MessagingEnums;
import com.galtaren.is.common.comm.messaging.MessagingReceiver;
import com.galtaren.is.common.comm.messaging.MessagingSender;
import com.galtaren.is.common.comm.messaging.MessagingStatistics;
import com.galtaren.is.common.comm.messaging.MessagingUtilsC;
import com.galtaren.is.common.comm.messaging.ObjectMessage;
import com.galtaren.is.common.comm.messaging.ObjectMessageAck;
import com.galtaren.is.common.comm.multicast.MulticastReceiver;
import com.galtaren.is.common.comm.multicast.MulticastReceiverC;
import com.galtaren.is.common.comm.multicast.MulticastReceiverGroup;
import com.galtaren.is.common.comm.multicast.MulticastReceiverGroupC;
import com.galtaren.is.common.comm.multicast.MulticastSenderC;
import com.galtaren.is.common.comm.multicast.MulticastUtilsC;
import com.galtaren.transport.multicast.MulticastConstantsC;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.URLEncoder;
import java.nio.channels.Selector;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

/**
 * Settings are assigned by a constructor before any thread starts and are then only read.
 * Thread.start and executor submission make them visible to sender and receiver threads without
 * locking.
 */
public class MessagingTest {

    /**
     * Role of this process. Both runs sender threads and a receiver in one JVM. The run methods
     * test only isSender and isReceiver, never a constant directly.
     */
    public static enum Modes {
            Sender,
            Receiver,
            Both;

        public boolean isSender() {
            return equals(Sender) || equals(Both);
        }

        public boolean isReceiver() {
            return equals(Receiver) || equals(Both);
        }
    }

    /**
     * Only the constructor and runTestsOrig look at the transport. runTestsMinimalPlus and
     * runTestsMinimal always use the multicast sender and receiver classes.
     */
    public static enum Transports {
            AckedDatagram,
            TCP,
            NIO,
            HTTP,
            Multicast;

        /**
         * True for AckedDatagram, NIO and TCP; HTTP and Multicast are not acked.
         */
        public boolean isAcked() {
            return this == AckedDatagram
                    || this == NIO
                    || this == TCP;
        }
    }

    private static Logger log = Logger.getLogger(MessagingTest.class);
    /**
     * Per-thread message count; with nThreads it sizes the barrier, the finished latch and the
     * main thread's fixed wait.
     */
    final int nLoops;
    /**
     * Number of sender threads, and of receiver tasks in runTestsOrig's per-thread receiver model.
     */
    final int nThreads;
    private static final boolean USE_SHARED_SELECTOR = true;
    Modes mode;
    MessagingEnums.AckTypes ackType;
    MessagingUtilsC.StringProperties properties = new MessagingUtilsC.StringProperties();
    Transports transport;
    /**
     * After the properties constructor this holds milliseconds to sleep between sends, not the
     * nanoseconds read from the file; 0 means no pacing.
     */
    int napTime;
    /**
     * Set only when the configured interval is under one millisecond: senders then sleep once
     * every skipNaps sends. 0 means sleep after every send.
     */
    int skipNaps;
    /**
     * Epoch milliseconds at which senders begin. It stays 0 with the other constructors, which
     * makes senders skip the start wait.
     */
    long scheduledStartTime;
    /**
     * Filled by the properties constructor from the numbered sender.packet.size.N /
     * sender.packet.count.N pairs.
     */
    MessagingUtilsC.TestHistogram testHistogram
            = new MessagingUtilsC.TestHistogram(MessagingUtilsC.TestHistogram.OrderingMode.Scrambled, true);

    /**
     * Static, so one count is shared by every sender thread in the JVM; the HTTP path uses it to
     * throttle its debug logging.
     */
    static AtomicLong allSenderCounter = new AtomicLong();
    /**
     * Shared count used only to throttle the HTTP path's statistics logging.
     */
    static AtomicLong allSenderStatsCounter = new AtomicLong();
    /**
     * Shared by every receiver callback in the JVM, so log throttling counts messages across all
     * receivers together.
     */
    static AtomicLong receiverCallbackCounter = new AtomicLong();
    static AtomicInteger loggerCount = new AtomicInteger();
    static Queue<String> bufferedMsg = new ConcurrentLinkedQueue<String>();

    /**
     * Padding source for outgoing messages; senders cut a prefix of it to reach the configured
     * packet size.
     */
    static String dummy;

    static {
        dummy = "abcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuvwyzabcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuvwyz";
        // The seed is 102 characters, and six doublings give 102 × 64 = 6528 characters, the most
        // padding any message can take.
        for (int i = 0; i < 6; i++) {
            dummy += dummy;
        }
    }

    /**
     * Base port for runTestsOrig's multicast groups: group g listens on PORT_BASE + g, so 6000,
     * 6001, and so on.
     */
    int PORT_BASE = 6000;

    /**
     * Sets only the counts. mode, ackType and transport stay null, so the run methods, which call
     * mode.isSender(), need one of the other constructors.
     */
    public MessagingTest() {
        nThreads = 1;
        nLoops = 1;
    }

    /**
     * Sets the counts and roles directly. properties stays empty, transport stays null, and
     * napTime and scheduledStartTime stay 0, so there is no pacing and no delayed start.
     */
    public MessagingTest(int nThreads, int nLoops, Modes mode, MessagingEnums.AckTypes ackType) {
        this.mode = mode;
        this.nThreads = nThreads;
        this.nLoops = nLoops;
        this.ackType = ackType;
    }

    public MessagingTest(String propertiesFile) {
        // The stream is closed in finally even when load fails. Any IOException is rethrown as
        // IllegalArgumentException, so a missing or unreadable file aborts construction.
        try {
            FileInputStream in = new FileInputStream(propertiesFile);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
            System.out.println("Loaded properties: "+properties);
        } catch (IOException e) {
            e.printStackTrace();
            System.err.println("Unable to load "+propertiesFile);
            throw new IllegalArgumentException("Unable to load "+propertiesFile, e);
        }
        // threads and loops have no default: a missing key makes parseInt throw
        // NumberFormatException.
        nThreads = Integer.parseInt(properties.getProperty("threads"));
        nLoops = Integer.parseInt(properties.getProperty("loops"));
        // Interval between sends in nanoseconds, default 0 (no pacing).
        this.napTime = Integer.parseInt(properties.getProperty("sender.inter.message.sleep.nanos", "0"));
        // Sub-millisecond case: 250000 ns gives skipNaps = 1000000 / 250000 = 4. Below, napTime
        // becomes 1 ms, so a sender sleeps 1 ms every 4th send, averaging 250 µs per message.
        if (napTime > 0 && napTime < 1000000) {
            this.skipNaps = 1000000/napTime;
        }
        if (napTime > 0) {
            // One millisecond or more converts with truncation: 2500000 ns becomes 2 ms, and
            // skipNaps stays 0, so every send is followed by a sleep.
            napTime = napTime >= 1000000 ? napTime / 1000000 : 1;
            log.debug("Inter-send Naptime is "+napTime+" skipNaps="+skipNaps);
        }
        // Reads pairs N = 1, 2, 3, … and stops at the first N whose size or count is missing, zero
        // or negative; pairs after a gap are never read.
        for (int i = 1; ; i++) {
            boolean found = false;
            // A missing key reads as -1, which is not positive and ends the loop.
            int key = Integer.parseInt(properties.getProperty("sender.packet.size."+i, "-1"));
            if (key > 0) {
                int value = Integer.parseInt(properties.getProperty("sender.packet.count."+i, "-1"));
                if (value > 0) {
                    found = true;
                    log.debug("Adding histogram pair "+key+"="+value);
                    testHistogram.addPair(key, value);
                }
            }
            if (!found) break;
        }
        // Reset runs only after all pairs are added, so the histogram starts from its initial
        // position with the full set.
        testHistogram.reset();
        log.debug("TestHistogram is "+testHistogram.toString());
        // mode and transport have no default: a missing key makes Enum.valueOf throw
        // NullPointerException, and an unknown name throws IllegalArgumentException. Both are
        // case-sensitive constant names.
        mode = Modes.valueOf(properties.getProperty("mode"));
        // Defaults to Sync. The value matters to the run methods only when it is None, which
        // shortens the main thread's fixed wait.
        ackType = MessagingEnums.AckTypes.valueOf(properties.getProperty("ack.mode", "Sync"));
        transport = Transports.valueOf(properties.getProperty("transport"));

        int debugLogSkipCount = Integer.parseInt(properties.getProperty("log.skip.count", "500"));
        int debugLogStatsSkipCount = Integer.parseInt(properties.getProperty("log.stats.skip.count", "100"));
        // These are static fields of another class, so the values apply to every messaging object
        // in the JVM, not just this test.
        MessagingBaseC.DEBUG_LOG_SKIP_COUNT = debugLogSkipCount;
        MessagingBaseC.DEBUG_LOG_STATS_SKIP_COUNT = debugLogStatsSkipCount;
        log.debug("Set DEBUG_LOG_SKIP_COUNT to "+MessagingBaseC.DEBUG_LOG_SKIP_COUNT);
        boolean doSerialization = Boolean.parseBoolean(properties.getProperty("serialization", "false"));
        // The serialization flag is written to the multicast constants only for the Multicast
        // transport; for other transports the property is read but ignored.
        if (transport == Transports.Multicast) {
            MulticastConstantsC.DO_SERIALIZATION = doSerialization;
        }
        
        // start at the next full 10-second boundary
        long curmillis = System.currentTimeMillis();
        // Rounds down to the current 10 s and adds 10 s. For example, 1234567 ms gives 1234567 −
        // 4567 + 10000 = 1240000, so the start is between 1 ms and 10 s ahead. Processes started
        // within the same 10 s window pick the same start time.
        scheduledStartTime = curmillis - (curmillis%(10000)) + (10000);
    }

    public static void main(String args[]) throws Exception {
        // With no argument, test.properties in the working directory is loaded.
        MessagingTest test = new MessagingTest(args.length >= 1 ? args[0] : "test.properties");
        test.runTests();
    }

    public void runTests() throws Exception {
        // Only the MinimalPlus variant is run from here.
        runTestsMinimalPlus();
    }

    /**
     * Both mode runs senders and the receiver task together, and Sender or Receiver mode runs one
     * side. The sender target and the receiver group address are both the static.address /
     * static.port pair.
     */
    public void runTestsMinimalPlus() throws InterruptedException, ExecutionException, TimeoutException, IOException {
        // Twenty fixed threads with an unbounded queue. ThreadPoolExecutor then rejects tasks only
        // after shutdown, which is when the handler's log line would appear.
        ThreadPoolExecutor receiversExec = new ThreadPoolExecutor(20, 20, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                Executors.defaultThreadFactory(), new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                trace("ERROR: Receivers Execution rejected !");
            }
        });
        final Queue<Thread> senderThreads = new ConcurrentLinkedQueue<Thread>();
        // Holds at most one task in this method, the single receiver.
        final Collection<Callable<String>> receiverTasks = new HashSet<Callable<String>>();
        // One party per sender thread and one for the receiver task (4 threads in Both mode need 5
        // arrivals). No sender or receiver task gets past its await until that many have arrived.
        final CyclicBarrier cb = new CyclicBarrier((mode.isSender() ? nThreads : 0) + (mode.isReceiver() ? 1 : 0));
        // Counts nThreads senders and is awaited only in sender modes, so in Receiver mode nothing
        // counts it down and nothing waits on it.
        final CountDownLatch finishedCounter = new CountDownLatch(nThreads);
        final String receiverName = properties.getProperty("static.address");

        for (int i = 0; i < nThreads; i++) {
            final int threadNum = i;

            // static.port is required; it is parsed once per thread and a missing key throws
            // NumberFormatException before any thread starts.
            final int port = Integer.parseInt(properties.getProperty("static.port"));
            // Each thread gets its own daemon Timer, so a pending start task never keeps the JVM
            // alive.
            final Timer timer = new Timer("StartTimer", true);
            // A task is scheduled only if the start is still ahead and this process sends;
            // otherwise the timer stays idle.
            if (scheduledStartTime > 0 && scheduledStartTime > System.currentTimeMillis() && mode.isSender()) {
                log.info("Test will start at "+new Date(scheduledStartTime));
                TimerTask tt = new TimerTask() {
                    @Override
                    public void run() {
                        log.debug("StartTimer has fired at "+System.currentTimeMillis()+" ("+new java.util.Date().toString()+")");
                        // Notifies under the timer's monitor, the same object the sender thread
                        // waits on.
                        synchronized(timer) {
                            timer.notifyAll();
                        }
                    }
                };
                timer.schedule(tt, new Date(scheduledStartTime));
            } else {
                log.info("Test will start immediately");
            }
            if (mode.isSender()) {
                // Each thread is started right after it is built. It then creates its sender,
                // waits at the barrier, waits for the start time and sends.
                Thread senderTasksThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int napCount = 0;
                        try {
                            // The sender is created before the barrier, so every thread has its
                            // sender ready by the time the barrier opens.
                            final MessagingSender sender = new MulticastSenderC<String>("TestSender", receiverName, port);
                            try {

                            trace("Thread-"+threadNum+" is waiting at the barrier");
                            // Blocks until all sender threads and, in Both mode, the receiver task
                            // have arrived.
                            cb.await();

                            // scheduledStartTime is positive after the properties constructor even
                            // when no task was scheduled. The time check inside then skips the
                            // wait if the start has already passed.
                            if (scheduledStartTime > 0) {
                                log.debug("Waiting for StartTimer to fire ..");
                                // The check and the wait hold the monitor the timer task notifies
                                // under, so the notify cannot fall between them.
                                synchronized(timer) {
                                    // a timer that has already fired notifies no more
                                    if (scheduledStartTime > System.currentTimeMillis()) timer.wait();
                                }
                                log.debug("StartTimer fired at "+new java.util.Date());
                            }

                            // Only the first histogram pair's size is used for this sender's
                            // messages, default 1200 characters.
                            final int packetSize = Integer.parseInt(properties.getProperty("sender.packet.size.1", "1200"));
                            // "$$" marks where the padding goes; the rest of the text names the
                            // thread and the target.
                            String msg = "Thread-"+threadNum+" $$ says Hello to "+sender.getReceiverName()+":"+sender.getPort();
                            // Example: packetSize 1200 and a 60-character template give numToAdd =
                            // 1140. "$$" is replaced by 1139 characters, so the final text is 60 −
                            // 2 + 1139 = 1197 characters, always packetSize − 3 when padding
                            // applies.
                            int numToAdd = packetSize - msg.length();
                            // numToAdd of 1 gives an empty prefix. numToAdd over 6529 exceeds
                            // dummy's length, so substring throws and the catch below logs it.
                            if( numToAdd > 0 ) msg = msg.replace("$$", dummy.substring(0, numToAdd-1));
                            else msg = msg.replace("$$", "");
                            // Built once, outside the loop, so every iteration refers to the same
                            // message object.
                            final ObjectMessage<String> message = new ObjectMessage<String>(msg);
                            for (int i = 0; i < nLoops; i++) {
                                // The first iteration always passes the message. Later ones call
                                // the no-argument send while reuseMessage is true; with boolean
                                // operands & gives the same result as &&.
                                if (i > 0 & reuseMessage) {
                                    sender.send();
                                } else {
                                    sender.send(message);
                                }
                                // napTime is 0 when no interval was configured, and then sends run
                                // back to back.
                                if (napTime > 0) {
                                    // sub-millisecond intervals: sleep only on every skipNaps-th message
                                    if (skipNaps > 0) {
                                        if ((++napCount % skipNaps) != 0) {
                                            continue;
                                        }
                                    }
                                    Thread.sleep(napTime);
                                }
                            }

                            } finally {
                                // Closed in finally, so the sender is released even when the
                                // barrier, the wait or a send throws.
                                sender.close();
                            }
                            trace("SenderThread-"+threadNum+" has completed");
                        } catch (Exception e) {
                            trace("Error in senderTasksThread.run(): "+MessagingUtilsC.formatStackTrace(e));
                        } finally {
                            // Counted down in finally, so a failed sender still releases the main
                            // thread's latch await instead of leaving it blocked.
                            finishedCounter.countDown();
                        }
                    }
                });
                senderTasksThread.start();
            }
        }
        if (mode.isReceiver()) {
            final int port = Integer.parseInt(properties.getProperty("static.port"));
            // The receiver task waits at the barrier, then builds group "Group0" on static.port
            // with one receiver for static.address, attaches the callback and starts the group.
            receiverTasks.add(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    trace("Receiver Thread is waiting at the barrier");
                    cb.await();
                    int groupNum = 0;
                    log.debug("Receiving on group "+receiverName);
                    final MulticastReceiverGroup<String> rcvGroup = MulticastReceiverGroupC.getOrCreate("Group"+groupNum, port);

                    final MulticastReceiver<String> receiver = new MulticastReceiverC<String>("TestReceiver", receiverName, port);
                    rcvGroup.addReceiver(receiver);
                    receiver.registerCallback(new MessagingReceiver.ReceiverCallback<String>() {
                        // Per-callback state: startTime is set by the first message; firstTime
                        // limits the ClassCastException log to one entry.
                        long startTime = -1;
                        boolean firstTime = true;
                        @Override
                        public void messageReceived(ObjectMessage<String> message) {
                            // The first message stamps startTime, so the FINISHED total measures
                            // from the first received message, not from the test start.
                            if(startTime < 0) startTime = System.currentTimeMillis();
                            // The counter is static, so the throttle counts messages over every
                            // receiver in the JVM.
                            if (MessagingUtilsC.isLogPrintInterval(receiverCallbackCounter.getAndIncrement())) {
                                log.debug("Receiver.messageReceived on " + receiver.getReceiverName() + ":" + receiver.getPort() + ": Received message=" + message);
                            }
                            try {
                                // Null checks cover both a null message and a null payload before
                                // the text is searched for the FINISHED! marker.
                                if(message != null && message.getMessage() != null && message.getMessage().contains("FINISHED!")) {
                                    log.debug("Receiver.messageReceived on  " + receiver.getReceiverName() + ":" + receiver.getPort() + ": FINISHED total time="
                                        +(System.currentTimeMillis()-startTime)+". Received message=" + message
                                        +" - total STATS = "+MessagingStatistics.getCumulativeStatistics());
                                }
                            } catch(ClassCastException e)  {
                                if(firstTime) {
                                    log.debug("ClassCast on messaging callback", e);
                                    firstTime = false;
                                }
                                
                            }
                        }
                    });
                    // The group is started only after its receiver and callback are attached.
                    rcvGroup.startup();
                    trace("Receiver Thread has completed");                    
                    // The result is read by the main thread through the Future after its fixed
                    // wait.
                    return "completed";
                }
            });
        }
        List<Future<String>> receiverResults = new ArrayList<Future<String>>();
        if (mode.isReceiver()) {
            try {
                for (final Callable<String> task : receiverTasks) {
                    // Submitting returns at once; results are collected only after the sleep
                    // below.
                    receiverResults.add(receiversExec.submit(task));
                }
                Thread.sleep(50);
                for (final Thread t : senderThreads) {
                    t.start();
                }
            } catch (Exception e) {
                trace(MessagingUtilsC.formatStackTrace(e));
            }
        }
        // Every Modes constant is a sender or a receiver, so this wait always runs here.
        if (mode.isSender() || mode.isReceiver()) {
            // Senders, and receivers listening for them, wait a fixed 10 s plus a share of the
            // total message count in milliseconds.
            // With 4 threads and 10000 loops this is 10000 + 40000/5 = 18000 ms with
            // AckTypes.None, or 10000 + 40000/2 = 30000 ms otherwise.
            Thread.sleep(10000 + nThreads * nLoops / (ackType == MessagingEnums.AckTypes.None ? 5 : 2));
        }
        if (mode.isReceiver()) {
            int i = 0;
            // get blocks until each receiver task returns. A failure inside call surfaces as
            // ExecutionException and is logged instead of ending the run.
            for (final Future<String> task : receiverResults) {
                try {
                    log.info("ReceiverResult["+(i++)+"]="+task.get());
                } catch (Exception e) {
                    log.info("ReceiverResult["+(i++)+"] threw exception: "+MessagingUtilsC.formatStackTrace(e));
                }
            }
            // Shutdown lets submitted tasks finish but accepts no new ones; the 2 s sleep follows
            // before the statistics are printed.
            receiversExec.shutdown();
            Thread.currentThread();
            Thread.sleep(2000);
        }
        if (mode.isSender()) {
            // Returns once every sender thread has counted down, whether it finished or failed.
            finishedCounter.await();
        }
        log.info("*****************************************************");
        log.info("*****************************************************");
        // Statistics are gathered from static state, so they cover everything this JVM sent and
        // received.
        log.info("CUMULATIVE STATS: "+MessagingStatistics.printCumulativeStatistics());
        log.info("*****************************************************");
        log.info("PER-CHANNEL STATS: "+MessagingBaseC.getPerChannelStatistics().toString());
        log.info("*****************************************************");
        log.info("*****************************************************");
    }


    /**
     * While true, senders pass the message object only on their first iteration and call the
     * no-argument send afterwards.
     */
    private boolean reuseMessage = true;
    /**
     * Same flow as runTestsMinimalPlus with three differences: the address comes from
     * receiver.host, the receiver gets no callback, and the fixed wait runs only in sender modes.
     * A receiver-only run therefore reads its Futures right after the 50 ms pause.
     */
    public void runTestsMinimal() throws InterruptedException, ExecutionException, TimeoutException, IOException {
        ThreadPoolExecutor receiversExec = new ThreadPoolExecutor(20, 20, 60, TimeUnit.SECONDS,
                                                                  new LinkedBlockingQueue<Runnable>(),
                Executors.defaultThreadFactory(), new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                trace("ERROR: Receivers Execution rejected !");
            }
        });
        final Queue<Thread> senderThreads = new ConcurrentLinkedQueue<Thread>();
        final Collection<Callable<String>> receiverTasks = new HashSet<Callable<String>>();
        // One party per sender thread plus one for the receiver task, as in runTestsMinimalPlus.
        final CyclicBarrier cb = new CyclicBarrier((mode.isSender() ? nThreads : 0) + (mode.isReceiver() ? 1 : 0));
        final CountDownLatch finishedCounter = new CountDownLatch(nThreads);
        // Used as both the senders' target and the receiver's address.
        final String receiverName = properties.getProperty("receiver.host");

        for (int i = 0; i < nThreads; i++) {
            final int threadNum = i;

            final int port = Integer.parseInt(properties.getProperty("static.port"));
            final Timer timer = new Timer("StartTimer", true);
            // Schedules the start task only when the start is still ahead and this process sends.
            if (scheduledStartTime > 0 && scheduledStartTime > System.currentTimeMillis() && mode.isSender()) {
                log.info("Test will start at "+new Date(scheduledStartTime));
                TimerTask tt = new TimerTask() {
                    @Override
                    public void run() {
                        log.debug("StartTimer has fired at "+System.currentTimeMillis()+" ("+new java.util.Date().toString()+")");
                        synchronized(timer) {
                            timer.notifyAll();
                        }
                    }
                };
                timer.schedule(tt, new Date(scheduledStartTime));
            } else {
                log.info("Test will start immediately");
            }
            if (mode.isSender()) {
                Thread senderTasksThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int napCount = 0;
                        try {
                            MessagingSender sender = null;
                            sender = new MulticastSenderC<String>("TestSender", receiverName, port);

                            trace("Thread-"+threadNum+" is waiting at the barrier");
                            // Senders and the receiver task all block here until the full party
                            // count arrives.
                            cb.await();

                            // Runs whenever a start time exists; the time check skips the wait if
                            // it has already passed.
                            if (scheduledStartTime > 0) {
                                log.debug("Waiting for StartTimer to fire ..");
                                synchronized(timer) {
                                    if (scheduledStartTime > System.currentTimeMillis()) timer.wait();
                                }
                                log.debug("StartTimer fired at "+new java.util.Date());
                            }

                            final int packetSize = Integer.parseInt(properties.getProperty("sender.packet.size.1", "1200"));
                            String msg = "Thread-"+threadNum+" $$ says Hello to "+sender.getReceiverName()+":"+sender.getPort();
                            int numToAdd = packetSize - msg.length();
                            // Same padding as runTestsMinimalPlus: the final text is packetSize −
                            // 3 characters when padding applies.
                            if( numToAdd > 0 ) msg = msg.replace("$$", dummy.substring(0, numToAdd-1));
                            else msg = msg.replace("$$", "");
                            final ObjectMessage<String> message = new ObjectMessage<String>(msg);
                            for (int i = 0; i < nLoops; i++) {
                                // Only the first iteration hands over the message while
                                // reuseMessage is true.
                                if (i > 0 & reuseMessage) {
                                    sender.send();
                                } else {
                                    sender.send(message);
                                }
                                if (napTime > 0) {
                                    if (skipNaps > 0) {
                                        if ((++napCount % skipNaps) != 0) {
                                            continue;
                                        }
                                    }
                                    Thread.sleep(napTime);
                                }
                            }

                            // Closed only after the loop completes normally.
                            sender.close();
                            trace("SenderThread-"+threadNum+" has completed");
                        } catch (Exception e) {
                            trace("Error in senderTasksThread.run(): "+MessagingUtilsC.formatStackTrace(e));
                        } finally {
                            // Always counted down, so the main thread's latch await cannot be left
                            // waiting on a failed sender.
                            finishedCounter.countDown();
                        }
                    }
                });
                senderTasksThread.start();
            }
        }
        if (mode.isReceiver()) {
            final int port = Integer.parseInt(properties.getProperty("static.port"));
            receiverTasks.add(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    trace("Receiver Thread is waiting at the barrier");
                    cb.await();
                    int groupNum = 0;
                    log.debug("Receiving on group "+receiverName);
                    final MulticastReceiverGroup<String> rcvGroup = MulticastReceiverGroupC.getOrCreate("Group"+groupNum, port);

                    final MulticastReceiver<String> receiver = new MulticastReceiverC<String>("TestReceiver", receiverName, port);
                    rcvGroup.addReceiver(receiver);
                    // Starts the group right after its single receiver is added; no callback is
                    // attached here.
                    rcvGroup.startup();
                    trace("Receiver Thread has completed");                    
                    return "completed";
                }
            });
        }
        List<Future<String>> receiverResults = new ArrayList<Future<String>>();
        if (mode.isReceiver()) {
            try {
                for (Callable<String> task : receiverTasks) {
                    receiverResults.add(receiversExec.submit(task));
                }
                Thread.sleep(50);
                for (final Thread t : senderThreads) {
                    t.start();
                }
            } catch (Exception e) {
                trace(MessagingUtilsC.formatStackTrace(e));
            }
        }
        if (mode.isSender()) {
            // Skipped in Receiver mode, so the main thread goes straight on to the receiver
            // Futures.
            Thread.sleep(10000 + nThreads * nLoops / (ackType == MessagingEnums.AckTypes.None ? 5 : 2));
        }
        if (mode.isReceiver()) {
            int i = 0;
            for (final Future<String> task : receiverResults) {
                try {
                    log.info("ReceiverResult["+(i++)+"]="+task.get());
                } catch (Exception e) {
                    log.info("ReceiverResult["+(i++)+"] threw exception: "+MessagingUtilsC.formatStackTrace(e));
                }
            }
            // No new tasks are accepted after this; the 2 s pause follows before the statistics.
            receiversExec.shutdown();
            Thread.currentThread();
            Thread.sleep(2000);
        }
        if (mode.isSender()) {
            // Waits until all nThreads senders have counted down.
            finishedCounter.await();
        }
        log.info("*****************************************************");
        log.info("*****************************************************");
        log.info("CUMULATIVE STATS: "+MessagingStatistics.printCumulativeStatistics());
        log.info("*****************************************************");
        log.info("PER-CHANNEL STATS: "+MessagingBaseC.getPerChannelStatistics().toString());
        log.info("*****************************************************");
        log.info("*****************************************************");
    }

    /**
     * Full variant: multicast groups with several addresses, HTTP sends through a URL template,
     * and per-thread receiver tasks for AckedDatagram and TCP. Address and port layout are
     * computed before any thread starts.
     */
    public void runTestsOrig() throws InterruptedException, ExecutionException, TimeoutException, IOException {
        ThreadPoolExecutor receiversExec = new ThreadPoolExecutor(20, 20, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                Executors.defaultThreadFactory(), new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                trace("ERROR: Receivers Execution rejected !");
            }
        });
        final Queue<Thread> senderThreads = new ConcurrentLinkedQueue<Thread>();
        final AtomicLong acksReceived = new AtomicLong();
        final Collection<Callable<String>> receiverTasks = new HashSet<Callable<String>>();
        final CyclicBarrier cb = new CyclicBarrier((mode.isSender() ? nThreads : 0)
                + (mode.isReceiver() ? (transport == Transports.AckedDatagram || transport == Transports.TCP ? nThreads : 1) : 0));
        final CountDownLatch finishedCounter = new CountDownLatch(nThreads);
        // Records HTTP round-trip times; it is shared by all sender threads of this run.
        final MessagingStatistics stats = new MessagingStatistics("HTTPReceiver");
        // Both selectors stay open for the whole run and are closed after the senders finish.
        final Selector sharedReceiveSelector = Selector.open();
        final Selector sharedSendSelector = Selector.open();
        final Map<Integer, AckedMessagingSender> sendSelectorMap = new HashMap<Integer, AckedMessagingSender>();
        final String receiverName = properties.getProperty("receiver.host");
        // Setting static.port forces a single group, and setting static.address forces one address
        // per group; otherwise the counts come from the multicast properties with default 1.
        final int numMulticastGroups = properties.getProperty("static.port") != null ? 1 : Integer.parseInt(properties.getProperty("multicast.num.groups", "1"));
        final int numMulticastAddressesPerGroup = properties.getProperty("static.address") != null ? 1 : Integer.parseInt(properties.getProperty("multicast.num.addresses.per.group", "1"));
        // Example: 2 groups × 3 addresses = 6 entries in multicastAddresses.
        final int numMulticastAddresses = numMulticastGroups * numMulticastAddressesPerGroup;
        final Map<String, Integer> addressToPortMap = new HashMap<String, Integer>();
        final String[] multicastAddresses = new String[numMulticastAddresses];
        final boolean receiverPerThreadModel = transport == Transports.AckedDatagram || transport == Transports.TCP;
        if (transport == Transports.Multicast) {
            log.info("Running with "+numMulticastGroups+"multicast groups and "+numMulticastAddressesPerGroup+" addresses/group, with base @"+receiverName);
            // With 2 groups of 3, group 0 is named from offset 0 and group 1 from offset 3.
            // Addresses fill indices 0–2 on port 6000 and 3–5 on port 6001.
            for (int groupNum = 0; groupNum < numMulticastGroups; groupNum++) {
                String gname = MulticastUtilsC.getGroupName(receiverName, groupNum * numMulticastAddressesPerGroup);
                int gport = PORT_BASE + groupNum;
                for (int i = 0; i < numMulticastAddressesPerGroup; i++) {
                    String rname = MulticastUtilsC.getGroupName(gname, i);
                    multicastAddresses[groupNum * numMulticastAddressesPerGroup + i] = rname;
                    addressToPortMap.put(rname, gport);
                }
            }
            log.debug("AddressToPortMap: "+addressToPortMap.toString());
        }
        for (int i = 0; i < nThreads; i++) {
            final int threadNum = i;
            // With one address per group each thread gets its own port, so thread 2 uses 6002.
            // With several per group the port is -1 and is set per message instead.
            final int port = numMulticastAddressesPerGroup == 1 ? 6000 + threadNum : -1;
            final Timer timer = new Timer("StartTimer", true);
            if (scheduledStartTime > 0 && scheduledStartTime > System.currentTimeMillis() && mode.isSender()) {
                log.info("Test will start at "+new Date(scheduledStartTime));
                TimerTask tt = new TimerTask() {
                    @Override
                    public void run() {
                        log.debug("StartTimer has fired at "+System.currentTimeMillis()+" ("+new java.util.Date().toString()+")");
                        synchronized(timer) {
                            timer.notifyAll();
                        }
                    }
                };
                timer.schedule(tt, new Date(scheduledStartTime));
            } else {
                log.info("Test will start immediately");
            }
            if (mode.isSender()) {
                Selector.open().close();
                Thread senderTasksThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int napCount = 0;
                        try {

                            // With several addresses per group the port is -1; the sender then
                            // starts on the first group's port until setPort below sets another.
                            MessagingSender sender = transport == Transports.Multicast
                                    ? new MulticastSenderC<String>("TestSender", receiverName, port < 0 ? PORT_BASE : port) : null;

                            final AckedMessagingSender asender;
                            // Every Transports constant is listed, so the early return runs only
                            // for a constant added later.
                            if (transport == Transports.AckedDatagram || transport == Transports.Multicast
                                    || transport == Transports.NIO || transport == Transports.TCP || transport == Transports.HTTP) {
                                asender = null;
                            } else {
                                System.err.println("Hey what transport is this ? "+transport);
                                return;
                            }
                            if (transport.isAcked()) {
                                sender = asender;
                            }

                            trace("Thread-"+threadNum+" is waiting at the barrier");
                            cb.await();

                            if (scheduledStartTime > 0) {
                                log.debug("Waiting for StartTimer to fire ..");
                                synchronized(timer) {
                                    if (scheduledStartTime > System.currentTimeMillis()) timer.wait();
                                }
                                log.debug("StartTimer fired at "+new java.util.Date());
                            }

                            // Packet size from the first histogram pair, default 1200.
                            final int packetSize = Integer.parseInt(properties.getProperty("sender.packet.size.1", "1200"));
                            // HTTP has no sender: it sends by readUrl below.
                            String msg = "Thread-"+threadNum+" $$ says Hello to "+(sender != null ? sender.getReceiverName()+":"+sender.getPort() : transport);
                            // The extra 11 shortens padded text to packetSize − 14 characters.
                            // With 1200 and a 60-character template, numToAdd is 1129, the padding
                            // is 1128 characters, and the text is 60 − 2 + 1128 = 1186.
                            int numToAdd = packetSize - msg.length() - 11;
                            if( numToAdd > 0 ) msg = msg.replace("$$", dummy.substring(0, numToAdd-1));
                            else msg = msg.replace("$$", "");
                            final ObjectMessage<String> message = new ObjectMessage<String>(msg);
                            for (int i = 0; i < nLoops; i++) {
                                final int loopNum = i;
                                if (transport.isAcked()) {
                                    sender = asender;
                                    asender.registerAcksCallback(new AckedMessagingSender.SenderCallback<ObjectMessage<String>, TestAckClass>() {
                                        @Override
                                        public void ackReceived(ObjectMessageAck messageAck) {
                                            if (MessagingUtilsC.isLogPrintInterval(acksReceived.getAndIncrement())) {
                                                log.debug("Thread="+threadNum+" Loop-"+loopNum+": Received ack="+messageAck.toStringVerbose());
                                            }
                                        }
                                    });
                                }
                                // Chooses the multicast target for this message, in one of three
                                // ways below.
                                if (transport == Transports.Multicast) {
                                    String rname = null;
                                    int mport;
                                    if (properties.getProperty("static.address") != null) {
                                        // With a static address the target is set once, on the
                                        // first iteration, and kept for all later sends.
                                        if (i == 0) {
                                            rname = properties.getProperty("static.address");
                                            mport = Integer.parseInt(properties.getProperty("static.port"));
                                            ((MulticastSenderC) sender).setPort(mport);
                                            ((MulticastSenderC) sender).setReceiverName(rname);
                                        }
                                    } else {
                                        // With a single address the sender keeps the name and port
                                        // it was built with; rname and mport are assigned but not
                                        // passed to the sender.
                                        if (numMulticastAddresses == 1) {
                                            rname = receiverName;
                                            mport = port;
                                        } else {
                                            // Picks a uniformly random address for each message
                                            // and points the sender at that address and its
                                            // group's port; a new Random is made every time.
                                            rname = multicastAddresses[(new Random()).nextInt(numMulticastAddresses)];
                                            mport = addressToPortMap.get(rname).intValue();
                                            ((MulticastSenderC) sender).setPort(mport);
                                            ((MulticastSenderC) sender).setReceiverName(rname);
                                        }
                                    }
                                }

                                if (transport == Transports.HTTP) {
                                    // receiver.url is required for HTTP. ${messageId} and
                                    // ${message} are replaced in it, the message text URL-encoded
                                    // as UTF-8.
                                    String url = properties.getProperty("receiver.url");
                                    url = url.replace("${messageId}", message.getMessageId().toString());
                                    url = url.replace("${message}", URLEncoder.encode(message.getMessage().toString(), "UTF-8"));
                                    long startTime1 = System.currentTimeMillis();
                                    if (MessagingUtilsC.isLogPrintInterval(allSenderCounter.get())) {
                                        log.debug("Thread="+threadNum+": Sending message: "+message);
                                    }
                                    // The elapsed milliseconds around readUrl are added to the
                                    // HTTP statistics as SentMessages.
                                    String urlResult = MessagingUtilsC.readUrl(url);
                                    stats.add(MessagingStatistics.StatsNames.SentMessages, System.currentTimeMillis()-startTime1);
                                    // The shared counter is advanced once per HTTP message; the
                                    // get above only peeks at it to decide on the request log
                                    // line.
                                    if (MessagingUtilsC.isLogPrintInterval(allSenderCounter.getAndIncrement())) {
                                        log.debug("Thread="+threadNum+": Received result="+urlResult);
                                    }
                                    if (MessagingUtilsC.isLogPrintInterval(allSenderStatsCounter.getAndIncrement())) {
                                        log.debug("Thread="+threadNum+": STATS="+stats);
                                    }
                                }

                                if (transport.isAcked()) {
                                    asender.sendWithAck(message);
                                    if (MessagingUtilsC.isLogPrintInterval(allSenderCounter.get())) {
                                    }
                                } else if (sender != null) {
                                    // HTTP has no sender object, so it skips this branch and sends
                                    // only through readUrl above.
                                    if (i > 0 & reuseMessage) {
                                        sender.send();
                                    } else {
                                        sender.send(message);
                                    }
                                }
                                if (napTime > 0) {
                                    if (skipNaps > 0) {
                                        if ((++napCount % skipNaps) != 0) {
                                            continue;
                                        }
                                    }
                                    Thread.sleep(napTime);
                                }
                            }

                            // HTTP runs have no sender to close.
                            if (sender != null) sender.close();
                            trace("SenderThread-"+threadNum+" has completed");
                        } catch (Exception e) {
                            trace("Error in senderTasksThread.run(): "+MessagingUtilsC.formatStackTrace(e));
                        } finally {
                            finishedCounter.countDown();
                        }
                    }
                });
                senderTasksThread.start();
            }
            // AckedDatagram and TCP get one receiver task per thread; these tasks only meet at the
            // barrier and return.
            if (mode.isReceiver() && receiverPerThreadModel) {
                final AckedMessagingReceiver.AckedReceiverCallback<String, TestAckClass> callback
                        = new AckedMessagingReceiver.AckedReceiverCallback<String, TestAckClass>() {
                    @Override
                    public TestAckClass messageReceived(ObjectMessage<String> message) {
                        String msg = "Thread="+threadNum+" on receiver="+receiverName+":"+port+
                                ": Inside Callback - Received message=" + message;
                        if (MessagingUtilsC.isLogPrintInterval(receiverCallbackCounter.getAndIncrement())) {
                            log.debug(msg);
                        }
                        // The reply object carries the same text that would be logged.
                        return new TestAckClass(msg);
                    }
                };
                receiverTasks.add(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        trace("Thread-"+threadNum+"Receiver is waiting at the barrier");
                        cb.await();
                        if (transport == Transports.AckedDatagram || transport == Transports.TCP) {
                        }
                        // Returns right after the barrier opens.
                        return "blah";
                    }
                });
                // Logged when the task is queued, not when it runs.
                trace("ReceiverThread-"+threadNum+" has completed");
            }
        }

        // NIO, Multicast and HTTP share one receiver task.
        if (mode.isReceiver() && !receiverPerThreadModel) {
            // One address per group means port 6000; otherwise -1, which appears only in the
            // callback's log text.
            final int port = numMulticastAddressesPerGroup == 1 ? 6000 : -1;
            final Selector sendSelector = sharedSendSelector;
            receiverTasks.add(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    trace("Receiver Thread is waiting at the barrier");
                    cb.await();

                    AckedMessagingReceiver.AckedReceiverCallback<String, TestAckClass> callback
                        = new AckedMessagingReceiver.AckedReceiverCallback<String, TestAckClass>() {
                        @Override
                        public TestAckClass messageReceived(ObjectMessage<String> message) {
                            String msg = "Receiver "+receiverName+":"+port+
                                    ": Inside Callback - Received message=" + message;
                            if (MessagingUtilsC.isLogPrintInterval(receiverCallbackCounter.getAndIncrement())) {
                                log.debug(msg);
                            }
                            return new TestAckClass(msg);
                        }
                    };

                    if (transport == Transports.NIO) {
                        final Selector receiveSelector = sharedReceiveSelector;
                    } else if (transport == Transports.Multicast) {
                        // Builds one receiver group per multicast group, each holding one receiver
                        // per address, then starts it.
                        for (int groupNum = 0; groupNum < numMulticastGroups; groupNum++) {
                            String gname;
                            // The else branch is taken only when the per-group address count is
                            // zero or negative.
                            if (numMulticastAddressesPerGroup >= 1) {
                                gname = MulticastUtilsC.getGroupName(receiverName, groupNum * numMulticastAddressesPerGroup);
                                log.debug("Receiving on group "+gname);
                            } else {
                                gname = receiverName;
                            }
                            // static.port overrides the computed group port.
                            int groupPort = properties.getProperty("static.port") != null ? Integer.parseInt(properties.getProperty("static.port")) : addressToPortMap.get(gname);
                            MulticastReceiverGroup<String> rcvGroup = MulticastReceiverGroupC.getOrCreate("Group"+groupNum, groupPort);
                            for (int i = 0; i < numMulticastAddressesPerGroup; i++) {
                                int threadXNum = i;
                                String rname = properties.getProperty("static.address") != null
                                        ? properties.getProperty("static.address") : MulticastUtilsC.getGroupName(gname, i);
                                // Every receiver in a group shares the group's port; with
                                // static.address set they all use that one address.
                                MulticastReceiver<String> receiver = new MulticastReceiverC<String>("TestReceiver", rname, groupPort);
                                rcvGroup.addReceiver(receiver);
                            }
                            // Each group is started after all of its receivers are added.
                            rcvGroup.startup();
                        }
                    } else {
                        // HTTP reaches this branch. The task then ends with
                        // IllegalArgumentException, which is logged when its Future is read.
                        throw new IllegalArgumentException("What transport is this ? "+transport);
                    }
                    trace("Receiver Thread has completed");
                    return "completed";
                }
            });
        }

        List<Future<String>> senderResults = new ArrayList<Future<String>>();
        List<Future<String>> receiverResults = new ArrayList<Future<String>>();
        if (mode.isReceiver()) {
            try {
                for (final Callable<String> task : receiverTasks) {
                    receiverResults.add(receiversExec.submit(task));
                }
                Thread.sleep(50);
                for (final Thread t : senderThreads) {
                    t.start();
                }
            } catch (Exception e) {
                trace(MessagingUtilsC.formatStackTrace(e));
            }
        }

        if (mode.isSender()) {
            int i = 0;
            for (Future<String> task : senderResults) {
                try {
                    log.info("SenderResult["+(i++)+"]="+task.get());
                } catch (Exception e) {
                    log.info("SenderResult["+(i++)+"] threw exception: "+MessagingUtilsC.formatStackTrace(e));
                }
            }
            // Same fixed wait as the other run methods: 10 s plus nThreads × nLoops divided by 5
            // for AckTypes.None, otherwise divided by 2.
            Thread.sleep(10000 + nThreads * nLoops / (ackType == MessagingEnums.AckTypes.None ? 5 : 2));
        }

        if (mode.isReceiver()) {
            int i = 0;
            for (Future<String> task : receiverResults) {
                try {
                    log.info("ReceiverResult["+(i++)+"]="+task.get());
                } catch (Exception e) {
                    log.info("ReceiverResult["+(i++)+"] threw exception: "+MessagingUtilsC.formatStackTrace(e));
                }
            }
            // Accepts no new tasks from here on; the 2 s sleep follows.
            receiversExec.shutdown();
            Thread.currentThread();
            Thread.sleep(2000);
        }

        if (mode.isSender()) {
            // Waits for all sender threads, including failed ones, before the selectors are
            // closed.
            finishedCounter.await();
        }
        // Closed only after every sender has counted down the latch.
        sharedReceiveSelector.close();
        sharedSendSelector.close();
        log.info("*****************************************************");
        log.info("*****************************************************");
        log.info("CUMULATIVE STATS: "+MessagingStatistics.printCumulativeStatistics());
        log.info("*****************************************************");
        log.info("PER-CHANNEL STATS: "+MessagingBaseC.getPerChannelStatistics().toString());
        log.info("*****************************************************");
        log.info("*****************************************************");
    }

    /**
     * Adds an ERROR prefix and appends the formatted stack trace.
     */
    protected static void trace(final String msg, final Exception e) {
        trace("ERROR: "+msg+": "+MessagingUtilsC.formatStackTrace(e));
    }

    /**
     * Prefixes each line with the current time as a Timestamp and logs at debug level, so nothing
     * appears unless debug logging is enabled.
     */
    protected static void trace(final String msg) {
        log.debug(new Timestamp(System.currentTimeMillis())+":  "+msg);
    }

    /**
     * Serializable reply object returned by the acked receiver callbacks; it holds the callback's
     * message text.
     */
    static class TestAckClass implements Serializable {
        String message;

        TestAckClass(String message) {
            this.message = message;
        }

        @Override
        public String toString() {
            return "TestAckClass{"
                    +"message='"+message+'\''
                    +'}';
        }
    }

}
