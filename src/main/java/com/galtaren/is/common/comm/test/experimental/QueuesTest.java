/*
 * Throughput test of three Queue implementations under heavy contention. runTests starts 125
 * producer and 25 consumer threads that meet at one CyclicBarrier; producers push numbered
 * strings, with put on a BlockingQueue and add otherwise, while consumers poll until a shared
 * AtomicBoolean marks the run complete. A shared receive counter decides completion: the consumer
 * that takes message number TOTAL_TO_SEND sets the flag. main calls runTests once per queue on the
 * same instance, and each call makes fresh counters, flag and barrier.
 */
package com.galtaren.is.common.comm.test.experimental;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

public class QueuesTest {

    private static Logger log = Logger.getLogger(QueuesTest.class);

    static int NLOOPS = 200000;
    private int producerThreads = 125;
    private int consumerThreads = 25;

    private static final int DEBUG_SKIP_COUNT = 50000;
    private static final String FINISH_TAG = "FINISHED";

    /**
     * Computed once at construction from the fields above: 125 × 200000 = 25,000,000, within int
     * range; changing NLOOPS or producerThreads later does not update it.
     */
    private int TOTAL_TO_SEND = producerThreads * NLOOPS;

    public static void main(String[] args) throws Exception {

        QueuesTest test = new QueuesTest();
        Queue queue = null;

        queue = new ConcurrentLinkedQueue();
        test.runTests(queue);

        // Capacity 10000 bounds the backlog, so producers block in put whenever consumers fall
        // behind.
        queue = new LinkedBlockingQueue(10000);
        test.runTests(queue);

        queue = new ArrayBlockingQueue(1000000);
        test.runTests(queue);

    }

    public void runTests(Queue inQueue) {

        // Every producer and consumer waits here, 150 parties in all, so all start together; a
        // failed await is only logged and the thread runs on.
        final CyclicBarrier cb = new CyclicBarrier(producerThreads + consumerThreads);

        final Queue queue = inQueue;

        final AtomicInteger sendCounter = new AtomicInteger();
        final AtomicInteger rcvCounter = new AtomicInteger();
        final AtomicBoolean completed = new AtomicBoolean(false);


        Thread threadA = null;
        for(int i = 0; i< producerThreads;i++){
            final int threadNum = i;
            threadA = new Thread(new Runnable() {
                public void run() {

                    String msg="aaaaaaaaaaaaaaaaaaaaabbbbbbbbbbbbbbbbbbccccccccccccccccccccdddddddddddddd";

                    try{cb.await();} catch(Exception e){ log.error("ProducerThread-"+threadNum+" waiting on barrier failed",e); }
                    log.debug("ProducerThread-"+threadNum+" is starting");
                    long sendStart = System.currentTimeMillis();
                    for(int i=0; i< NLOOPS; i++){
                        // The counter numbers messages across all producers, so exactly one
                        // message gets counter TOTAL_TO_SEND - 1.
                        int counter = sendCounter.getAndIncrement();
                        String tmsg = counter+": " +msg;

                        // the last message overall carries the finish tag
                        if(counter==(TOTAL_TO_SEND - 1)){
                            log.debug("Sender-"+threadNum+" is sending the FINISH message");
                            tmsg=FINISH_TAG+tmsg;
                        }
                        // a full blocking queue makes the producer wait, where add would throw
                        if (queue instanceof BlockingQueue) {
                            // On interruption this message is not queued, and the loop moves on to
                            // the next one.
                            try { ((BlockingQueue) queue).put(tmsg); } catch (InterruptedException e) { log.error("ProducerThread-"+threadNum+" was interrupted", e); }
                        } else {
                            queue.add(tmsg);
                        }
                        if(i%DEBUG_SKIP_COUNT==0) log.debug("Sender-"+threadNum+" Added message["+i+"] counter="+counter);
                    }

                    long now = System.currentTimeMillis();
                    log.debug("***   Sender-"+threadNum+" completed. runtime="+(now-sendStart)+"  ***");
                }
            });
            threadA.start();
        }

        Thread threadB = null;
        for(int i = 0; i< consumerThreads;i++){
            final int consumerNum = i;
            threadB = new Thread(new Runnable() {
                final int threadNum = consumerNum;
                public void run() {
                    boolean firstTime=true;
                    try{cb.await();} catch(Exception e){ log.error("Waiting on barrier failed",e); }
                    log.debug("ConsumerThread-"+threadNum+" is starting");
                    long rcvStart = System.currentTimeMillis();
                    while(!completed.get()) {
                        String msg = null;
                        if(!(queue instanceof BlockingQueue)){
                            // A non-blocking queue is spun on with poll until a message arrives or
                            // the run is marked complete.
                            do{
                                msg = (String)queue.poll();
                            }while(msg==null && !completed.get());
                        }
                        else{

                            if(firstTime){
                                log.debug("Using BlockingQueue ("+queue.getClass().getName()+") !");
                                firstTime=false;
                            }
                            BlockingQueue<String> bqueue = (BlockingQueue<String>)queue;
                            try{
                                // bounded, so that the loop sees completed once another consumer has set it
                                msg = bqueue.poll(100, TimeUnit.MILLISECONDS);
                            }catch(InterruptedException e){
                                log.error("LinkedblockingQueue was interrupted",e);
                            }
                        }
                        // A null here comes from polling after completion, a timed-out poll or an
                        // interrupted one.
                        if(msg == null) continue;
                        // incrementAndGet gives each taken message its own count, so only one
                        // consumer sees TOTAL_TO_SEND; consumers ignore the FINISH tag itself.
                        int received = rcvCounter.incrementAndGet();
                        // Logs the 1st, 50,001st, 100,001st and so on message received.
                        if((received - 1) % DEBUG_SKIP_COUNT == 0) log.debug("ConsumerThread"+threadNum+" has received "+rcvCounter.get()+" messages. This message  is ["+msg+"]");
                        if(received == TOTAL_TO_SEND){
                            long now = System.currentTimeMillis();
                            long duration = (now-rcvStart);
                            // Milliseconds per message times 1000 gives microseconds, e.g. 5000 ms
                            // over 25,000,000 messages is 0.2 microseconds.
                            log.debug("ConsumerThread"+threadNum+" received the last message. Total received="+rcvCounter.get()+". Total runtime="+(duration)+"ms.  Avg time="+(1000.0*duration/rcvCounter.get())+"microsecs. Msg is ["+msg+"]");
                            // Once one consumer receives the last expected message, the flag ends
                            // the loops of every consumer that rechecks it.
                            completed.set(true);
                        }
                    }


                }
            } );
            threadB.start();
        }

        try{

            // Only the last consumer started is joined; the rest leave their loops at their next
            // check of completed, so the next runTests call can begin while they finish.
            threadB.join();

            log.info("Completed test");
        }
        catch(InterruptedException e){
            log.error("error joining receiverThread", e);
        }
        return;
    }


    public static void trace(String msg){

        System.out.println(msg);
    }






}
