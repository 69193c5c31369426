/*
 * Load test that sends HTTP requests from several threads at once and logs timing statistics. The
 * properties-file constructor reads "threads", "loops" and "receiver.url". runTests starts
 * nThreads sender threads that meet at a shared CyclicBarrier; each then sends nLoops messages by
 * filling the message id and encoded text into the receiver URL and calling
 * MessagingUtilsC.readUrl. Each call's elapsed time goes into one shared MessagingStatistics, and
 * static counters thin the debug logging to every 50th event.
 */
package com.galtaren.is.common.comm.test;

import com.galtaren.is.common.comm.messaging.MessagingStatistics;
import com.galtaren.is.common.comm.messaging.MessagingUtilsC;
import com.galtaren.is.common.comm.messaging.ObjectMessage;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Queue;
import java.util.Set;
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

public class UrlTest {



    /**
     * Number of sender threads and also the barrier's party count, so it must be at least 1;
     * CyclicBarrier rejects zero with IllegalArgumentException.
     */
    final int nThreads;
    /**
     * Messages per sender thread; it also sizes each thread's CountDownLatch, which rejects a
     * negative count.
     */
    final int nLoops;
    /**
     * Filled only by the file constructor; with the other two constructors it stays empty, so
     * runTests finds no receiver.url.
     */
    Properties properties = new Properties();

    /**
     * If the file can't be read, the error is printed and the keys stay absent, so the parseInt
     * calls below throw NumberFormatException on null. The finally block closes the stream even
     * when load fails.
     */
    public UrlTest(String propertiesFile){
        try{
            FileInputStream in = new FileInputStream(propertiesFile);
            try {
                properties.load(in);
            }
            finally {
                in.close();
            }
            System.out.println("Loaded properties: "+ properties);
        }
        catch(IOException e){
            e.printStackTrace();
            System.err.println("Unable to receive "+propertiesFile);
        }

        nThreads=Integer.parseInt(properties.getProperty("threads"));
        nLoops=Integer.parseInt(properties.getProperty("loops"));


    }


    private static Logger log = Logger.getLogger(UrlTest.class);

    public UrlTest() {
        this.nThreads = 1;
        this.nLoops=1;
    }

    public UrlTest(int nThreads, int nLoops) {
        this.nThreads = nThreads;
        this.nLoops = nLoops;
    }


    public static void main(String[] args) throws Exception {
        UrlTest test = new UrlTest(args.length>=1?args[0]:"test.properties");


        test.runTests();
    }

    /**
     * Shared by every sender thread, so the every-50th logging counts across all threads rather
     * than per thread.
     */
    static AtomicLong allSenderCounter = new AtomicLong();
    static AtomicLong allSenderStatsCounter = new AtomicLong();
    static AtomicLong receiverCallbackCounter = new AtomicLong();

    public void runTests() throws InterruptedException, ExecutionException, TimeoutException, IOException {


        ThreadPoolExecutor sendersExec = new ThreadPoolExecutor( 20,  20, 60,  TimeUnit.SECONDS, new LinkedBlockingQueue(),   Executors.defaultThreadFactory(),   new RejectedExecutionHandler(){
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor){ trace("ERROR: Senders Execution rejected !");  }
        } );

        ThreadPoolExecutor receiversExec = new ThreadPoolExecutor( 20,  20, 60,  TimeUnit.SECONDS, new LinkedBlockingQueue(),   Executors.defaultThreadFactory(),   new RejectedExecutionHandler(){
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor){ trace("ERROR: Receivers Execution rejected !");  }
        } );


        Queue<Thread> senderThreads = new ConcurrentLinkedQueue<Thread>();
        Set<Thread> receiverTreads = new HashSet<Thread>();
        Set<String> receivedMsgs = new HashSet<String>();
        // Each sender blocks in await until all nThreads have arrived, so sending begins together
        // across threads.
        final CyclicBarrier cb = new CyclicBarrier(nThreads);

        // One statistics object shared by all sender threads; each completed readUrl call adds its
        // duration under SentMessages.
        final MessagingStatistics stats = new MessagingStatistics("HTTPReceiver");



        for(int i=0; i< nThreads;i++){
            final int threadNum=i;
            Thread senderTasksThread = new Thread(  new Runnable(){
                public void run() {
                    int removes=0;
                    try {

                        trace("Thread-"+threadNum+" is waiting at the barrier");
                        cb.await();

                            // Counted down once per finished loop; an exception leaves the loop
                            // early and skips the report below.
                            final CountDownLatch loopsLatch = new CountDownLatch(nLoops);
                            for (int i=0; i<nLoops; i++){
                                final int loopNum=i;

                                // Unique per thread and loop, e.g. thread 2, loop 7 gives
                                // "Thread-2 Loop-7: Hello!".
                                String msg = "Thread-"+threadNum+" Loop-"+i+": Hello!";

                                ObjectMessage<String> message = new ObjectMessage<String>(msg);

                                // "receiver.url" must be set. Its ${messageId} placeholder is
                                // replaced by the id's text, "ID=" and the number, and ${message}
                                // by the URL-encoded (UTF-8) message text.
                                String url = properties.getProperty("receiver.url");
                                url = url.replace("${messageId}", message.getMessageId().toString());
                                url = url.replace("${message}", URLEncoder.encode(message.getMessage().toString(), "UTF-8"));

                                // The timed span covers the possible debug log and the readUrl
                                // call.
                                long startTime = System.currentTimeMillis();

                                // Both this and the result log below advance the counter; with one
                                // thread each loop adds two, so this line sees even values and
                                // fires on loops 0, 25, 50 and so on.
                                if(allSenderCounter.getAndIncrement()%50 == 0) log.debug("Thread="+threadNum+": Sending message: " + message);
                                String urlResult = MessagingUtilsC.readUrl(url);

                                stats.add(MessagingStatistics.StatsNames.SentMessages,System.currentTimeMillis()-startTime);
                                loopsLatch.countDown();

                                if(allSenderCounter.getAndIncrement()%50 == 0) log.debug("Thread="+threadNum+": Received result="+urlResult);

                                // A separate counter advanced once per loop, so the stats line
                                // appears after every 50th message counted over all threads.
                                if(allSenderStatsCounter.getAndIncrement()%50 == 0){ log.debug("Thread="+threadNum+": STATS="+stats); }


                            }

                        trace("SenderThread-"+threadNum+" has "+ (loopsLatch.getCount()==0?"completed":" timed out"));
                    } catch (Exception e) {
                        // Any exception, from the barrier, URL encoding or readUrl, ends this
                        // thread's remaining loops.
                        trace("Error in senderTasksThread.run(): " + MessagingUtilsC.formatStackTrace(e));
                    }
                } });
            // Started right away; each thread then waits at the barrier until the last one is
            // started.
            senderTasksThread.start();

        }

        List<Future<String>> senderResults = new ArrayList<Future<String>>();


        try {
            Thread.sleep(50);
            for (Thread t : senderThreads) {
                t.start();
            }
        } catch (Exception e) {
            trace(MessagingUtilsC.formatStackTrace(e));
        }

        int i=0;
        for(Future<String> task : senderResults){
            try{
                log.info("SenderResult["+i++ +"]="+task.get());
            }
            catch(Exception e){
                log.info("SenderResult["+i++ +"] threw exception: "+MessagingUtilsC.formatStackTrace(e));
            }
        }

        // Waits 10 seconds plus half a millisecond per message, e.g. 20 threads of 100 loops gives
        // 10000 + 1000 = 11000 ms, before logging the cumulative stats.
        Thread.sleep(10000+(nThreads*nLoops/2));

        sendersExec.shutdown();

        log.info("*****************************************************");
        log.info("*****************************************************");
        log.info("CUMULATIVE STATS: "+MessagingStatistics.printAllStats());
        log.info("*****************************************************");
        log.info("*****************************************************");


        Thread.currentThread().sleep(2000);

        return;
    }



    protected static void trace(String msg, Exception e){

        trace("ERROR: "+msg+ ": "+MessagingUtilsC.formatStackTrace(e));
    }

    protected static void trace(String msg){

        // Debug level only, stamped with the current time; nothing is written when the logger's
        // level is above debug.
        log.debug( new Timestamp(System.currentTimeMillis())+ ":  "+msg);
    }



    static AtomicInteger loggerCount = new AtomicInteger();
    static Queue<String> bufferedMsg = new ConcurrentLinkedQueue<String>();




}
