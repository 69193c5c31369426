/*
 * Routes received application and gap-fill messages off the pipeline thread to worker pools.
 * Messages with a sequence number, and gap fills, are offered to a bounded per-session queue from
 * IMTPQueueManager and drained in order by one reusable task on a shared persistent pool. Messages
 * with sequence number -1 each become their own task on a shared bounded pool. When the session
 * queue refuses a message, a resend request goes back to the peer, and each offer is followed by a
 * fill check that may send a wait request. Both paths end in handleMessage, which delivers the
 * message, records session progress and timings, and releases the message's reference.
 */
package com.galtaren.imtp.session;

import com.galtaren.imtp.IMTPMessageReceiver;
import com.galtaren.imtp.TimeUtil;
import com.galtaren.imtp.config.IMTPConfigMBeanFactory;
import com.galtaren.imtp.future.IMTPPendingMessageFutureStore;
import com.galtaren.imtp.message.ApplicationMessage;
import com.galtaren.imtp.message.IMTPApplicationMessage;
import com.galtaren.imtp.message.IMTPMessage;
import com.galtaren.imtp.message.IMTPMessageFactory;
import com.galtaren.imtp.message.ResendRequest;
import com.galtaren.imtp.message.SequenceResetGapFill;
import com.galtaren.imtp.pipeline.IMTPPipeline;
import com.galtaren.imtp.pipeline.IMTPPipelineContext;
import com.galtaren.imtp.pipeline.IMTPPipelineException;
import com.galtaren.imtp.queue.IMTPQueueManager;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * IMTP Message Processor for handling Application Messages.
 */
public class AppMessageQueueBasedPipelineProcessor extends AppMessageSynchronousPipelineProcessor {
    /**
     * Fixed-size pool (core equals max) with a bounded work queue. When that queue is full the
     * rejection handler logs and releases the message, so it is dropped and no resend is
     * requested. Daemon threads do not keep the JVM alive.
     */
    private static final ThreadPoolExecutor nonPersistentQueueExecutor =  new ThreadPoolExecutor(IMTPConfigMBeanFactory.getInstance().getIMTPConfigMBean().getNumNonPersistentQueueThreads(),
            IMTPConfigMBeanFactory.getInstance().getIMTPConfigMBean().getNumNonPersistentQueueThreads(),
            500L,
            TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(IMTPConfigMBeanFactory.getInstance().getIMTPConfigMBean().getNonPersistentAppQueueSize()),
            new ThreadFactory() {
                // Gives each pool thread its own numeric suffix, starting at 0.
                private AtomicInteger counter = new AtomicInteger();

                @Override
                public Thread newThread(Runnable r) {
                    Thread result = new Thread(r);
                    result.setDaemon(true);
                    // Threads are named IMTP-NPQHT-0, IMTP-NPQHT-1 and so on, which identifies
                    // them in thread dumps.
                    result.setName("IMTP-NPQHT-" + counter.getAndIncrement());
                    return result;
                }
            },
            new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    // The cast holds because this private pool is only ever given
                    // IMTPAppQueueHandlerTask instances, at the unsequenced branch of
                    // processEvent.
                    final IMTPAppQueueHandlerTask task = (IMTPAppQueueHandlerTask) r;
                    if (log.isDebugEnabled()) {
                        StringBuilder message = new StringBuilder("Non Persistent Queue:");
                        // At debug level this walks the whole backlog and lists each waiting
                        // message before the drop is logged.
                        for (Runnable handler : executor.getQueue()) {
                            message.append(((IMTPAppQueueHandlerTask) handler).message).append(",");
                        }
                        log.debug(message.toString());
                    }
                    log.error("Dropped Non persistent message as Application Queue is full. Message:" + task.message);
                    // A dropped task never runs handleMessage, so its metrics and reference
                    // release happen here instead.
                    task.releaseDropped();
                }
            });

    /**
     * Fixed-size pool with an unbounded work queue, so AbortPolicy only comes into play once the
     * executor has been shut down. It is static, so every processor instance shares it, and its
     * threads are daemons named IMTP-PQHT-n.
     */
    private static final ThreadPoolExecutor persistentQueueExecutor =  new ThreadPoolExecutor(IMTPConfigMBeanFactory.getInstance().getIMTPConfigMBean().getNumPersistentQueueThreads(),
            IMTPConfigMBeanFactory.getInstance().getIMTPConfigMBean().getNumPersistentQueueThreads(),
            500L,
            TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new ThreadFactory() {
                private AtomicInteger counter = new AtomicInteger();

                @Override
                public Thread newThread(Runnable r) {
                    Thread result = new Thread(r);
                    result.setDaemon(true);
                    result.setName("IMTP-PQHT-" + counter.getAndIncrement());
                    return result;
                }
            },
            new ThreadPoolExecutor.AbortPolicy());
    /**
     * The session's queue, set by setupAppQueue; the drain task polls only this field.
     */
    private LinkedBlockingQueue<IMTPMessage> appQueue;
    private String queueName;
    /**
     * One drain task per processor, resubmitted to the persistent pool whenever it is idle and a
     * message is queued.
     */
    private final IMTPPersistentAppQueueHandlerTask persistentAppQueueHandlerTask = new IMTPPersistentAppQueueHandlerTask();

    /**
     * @{inheritDoc}
     */
    @Override
    public String getName() {
        return AppMessageQueueBasedPipelineProcessor.class.getSimpleName();
    }

    /**
     * Exposes the static persistent pool that every processor instance shares.
     */
    public static ExecutorService getPersistentMessageTaskExecutor() {
        return persistentQueueExecutor;
    }

    /**
     * @{inheritDoc}
     */
    @Override
    public void init(IMTPPipelineContext context) {
        super.init(context);
        // setupAppQueue reads session.getSessionId(), so it comes after the parent's init.
        setupAppQueue(context);
    }

    protected void setupAppQueue(IMTPPipelineContext context) {
        queueName = session.getSessionId();
        // Keyed by session id: if a queue already exists under that id, setupQueue returns it and
        // the configured size here has no effect.
        appQueue = IMTPQueueManager.getInstance().setupQueue(queueName, context.getConfig().getPersistentAppQueueSize());
    }

    /**
     * Reused for every event; its start time is stamped on application messages as
     * AppQueueInsertTime.
     */
    private TimeUtil.TimeStamp timeStamp = TimeUtil.createNewTimeStamp();

    /**
     * @{inheritDoc}
     */
    @Override
    public IMTPPipeline.IMTPPipelineEvent processEvent(IMTPPipeline.IMTPPipelineEvent event) throws IMTPPipelineException {
        // Queued messages set result to null instead of returning the event; other cases return
        // what the parent returns.
        IMTPPipeline.IMTPPipelineEvent result = event;
        IMTPMessage message = (IMTPMessage) event.payload;
        timeStamp.reset();
        switch (event.type) {
            case MESSAGE_RECEIVED:
                switch (message.getMessageType()) {
                    case SeqReset_GapFill:
                        final LinkedBlockingQueue<IMTPMessage> queue = getAppQueue(message);
                        // offer does not block; it returns false when the bounded queue is full.
                        boolean addedToQueue = queue.offer(message);
                        if (!addedToQueue) {
                            long seqNumber = ((SequenceResetGapFill) message).getCurrentMsgSeqNum();
                            log.warn("App Queue full. Sending resend request to sender. QueueSize:" + queue.size());
                            // The resend request starts from the gap fill's current sequence
                            // number.
                            final ResendRequest request = IMTPMessageFactory.createResendRequest(seqNumber, 0L);
                            try {
                                session.getMessageHandler().sendMessage(request);
                            } catch (IOException e) {
                                log.error("Unable to send Message to " + session.getMessageHandler().getPeerInfo() + ". Message:" + request, e);
                            }
                        } else {
                            // getAndSet returns the previous flag, so the task is submitted only
                            // if it was idle; a running drain picks up the new message itself.
                            if (appQueue != null && !persistentAppQueueHandlerTask.isTaskRunning.getAndSet(true)) {
                                persistentQueueExecutor.execute(persistentAppQueueHandlerTask);
                            }
                        }
                        // Runs whether or not the offer succeeded, so a full queue also triggers a
                        // wait request.
                        checkForQueueCapacity(queue);
                        result = null;
                        break;

                    case ApplicationMsg:
                        ApplicationMessage appMessage = (ApplicationMessage) message;
                        // handleMessage later subtracts this insert time from its own start to get
                        // QueueTime.
                        appMessage.addProcessTiming("AppQueueInsertTime", timeStamp.getTimeStarted());
                        long seqNumber = appMessage.getMessageSeqNumber();
                        // A sequence number of -1 marks a message whose order need not be kept.
                        if (seqNumber == -1L) {
                            //message without sequence number: no need to maintain its order.
                            //non persistent message queue has a bounded queue.
                            nonPersistentQueueExecutor.execute(new IMTPAppQueueHandlerTask(appMessage));
                            addedToQueue = true;
                        } else {
                            final LinkedBlockingQueue<IMTPMessage> queue2 = getAppQueue(appMessage);
                            boolean addedToAppQueue = queue2.offer(appMessage);
                            if (!addedToAppQueue) {
                                log.warn("App Queue full. Sending resend request to sender. QueueSize:" + queue2.size());
                                final ResendRequest request = IMTPMessageFactory.createResendRequest(seqNumber, 0L);
                                try {
                                    session.getMessageHandler().sendMessage(request);
                                } catch (IOException e) {
                                    log.error("Unable to send Message to " + session.getMessageHandler().getPeerInfo() + ". Message:" + request, e);
                                }
                            } else {
                                if (appQueue != null && !persistentAppQueueHandlerTask.isTaskRunning.getAndSet(true)) {
                                    persistentQueueExecutor.execute(persistentAppQueueHandlerTask);
                                }
                            }
                            checkForQueueCapacity(queue2);
                            // A refused message never reaches handleMessage, so its timing,
                            // metrics and reference release are done here; accepted ones are
                            // released by the handler.
                            if (!addedToAppQueue) {
                                if (timeStamp.stop()) {
                                    appMessage.addProcessTiming(getName() + ":" + event.type, timeStamp.getTimeElapsed());
                                }
                                logMetrics(appMessage);
                                appMessage.decrementReference();
                            }
                        }
                        result = null;
                        break;

                    default:
                        // Other message types go through the parent's synchronous handling.
                        result = super.processEvent(event);
                        break;
                }
                break;

            case MESSAGE_SENT:
                result = super.processEvent(event);
                break;
        }
        return result;
    }

    /**
     * Default implementation considers only one app queue. Derived class can override this and select the app queue using derived custom logic.
     *
     * @param message Message that is going to get inserted in the queue.
     * @return return app queue based on message.
     */
    protected LinkedBlockingQueue<IMTPMessage> getAppQueue(IMTPMessage message) {
        // The drain task polls appQueue only, so an override returning a different queue needs its
        // own draining for that queue.
        return appQueue;
    }

    private void checkForQueueCapacity(LinkedBlockingQueue<IMTPMessage> queue) {
        if (log.isDebugEnabled()) {
            log.debug(session.getSessionId() + ":App Queue Stats:Size::" + queue.size() + ", remainingCapacity::" + queue.remainingCapacity());
        }

        // Picks a wait level from the fill ratio. With capacity 100: size 40 leaves 60, giving 0;
        // size 50 leaves 50, giving 1; size 75 leaves 25 (75 >= 3*25), giving 2; a full queue
        // leaves 0, giving 2.
        int waitInterval = 0;
        int queueSize = queue.size();
        int queueRemainingCapacity = queue.remainingCapacity();
        if (queueSize >= queueRemainingCapacity) {
            waitInterval = 1;
        }
        if (queueSize >= queueRemainingCapacity * 3) {
            waitInterval = 2;
        }

        if (waitInterval > 0) {
            log.warn(session.getSessionId() + ":App Queue Getting full. Stats:Size::" + queue.size() + ", remainingCapacity::" + queue.remainingCapacity());
            // Sent once per event while the queue stays over the threshold, carrying the computed
            // level.
            final IMTPMessage waitReq = IMTPMessageFactory.createWaitRequest(waitInterval);
            try {
                session.getMessageHandler().sendMessage(waitReq);
            } catch (IOException e) {
                log.error("Unable to send WaitRequest over session:" + session.getSessionId() + ". Message:" + waitReq);
            }
        }
    }

    /**
     * @{inheritDoc}
     */
    @Override
    public void shutdown() {
        // session may be null here when init never ran.
        log.warn((session == null ? "" : session.getSessionId()) + ":Shutting down processor:" + getName());
        if (appQueue != null) {
            // Only empties the queue; it stays registered in IMTPQueueManager, and the shared
            // static pools keep running.
            appQueue.clear();
        }
    }


    public String toString() {
        return getName();
    }

    /**
     * Drains appQueue in order on a persistent-pool thread until the queue is found empty.
     */
    protected class IMTPPersistentAppQueueHandlerTask implements Runnable {
        /**
         * This handler will be used to process all messages in the app queue.
         */
        private final IMTPAppQueueHandlerTask handler = new IMTPAppQueueHandlerTask(null);

        /**
         * Set by processEvent through getAndSet just before submission, and cleared by run when a
         * poll finds nothing.
         */
        private final AtomicBoolean isTaskRunning = new AtomicBoolean();
        /**
         * Serializes run calls, so a second submitted copy waits instead of polling concurrently
         * and reordering messages.
         */
        private final ReentrantLock readerLock = new ReentrantLock();

        public void run() {
            // Set again here because the flag may have been cleared by a previous run while this
            // submission was pending.
            isTaskRunning.set(true);
            readerLock.lock();
            IMTPMessage message = null;
            try {
                do {
                    if (message != null) {
                        try {
                            // Handler failures are logged per message so one bad message does not
                            // stop the drain.
                            handler.handleMessage(message);
                        } catch (Exception ex) {
                            log.error("Error processing IMTP Message:" + message.getMessageId(), ex);
                        }
                        if (log.isDebugEnabled()) {
                            log.debug("App Queue" + queueName + " Stats:Size::" + appQueue.size() + ", remainingCapacity::" + appQueue.remainingCapacity());
                        }
                        message = null;
                    }
                    message = appQueue.poll();
                    if (message == null) {
                        //If somehow new message gets added to the queue when we have set the flag to false, this new message will never be processed.
                        //This approach is opted to avoid locking.
                        isTaskRunning.set(false);
                        // Polls once more after clearing the flag to catch a message offered
                        // before the submitter saw the flag; if one is found the loop continues
                        // with the flag still false.
                        message = appQueue.poll();
                    }

                } while (message != null);
            } finally {
                // Released in finally so a thrown error cannot leave later drain tasks blocked on
                // the lock.
                readerLock.unlock();
            }
        }
    }


    /**
     * Used two ways: as a standalone task holding one unsequenced message, and, with a null
     * message, as the shared handler whose handleMessage the drain task calls directly.
     */
    protected class IMTPAppQueueHandlerTask implements Runnable {
        private final IMTPMessage message;

        /**
         * Per-thread timestamps, since pool threads call handleMessage concurrently; the first
         * measures processing and the second measures time spent in the queue.
         */
        private ThreadLocal<TimeUtil.TimeStamp> timeStampLocal = new ThreadLocal<TimeUtil.TimeStamp>() {
            @Override
            protected TimeUtil.TimeStamp initialValue() {
                return TimeUtil.createNewTimeStamp();
            }
        };
        private ThreadLocal<TimeUtil.TimeStamp> timeStampLocal2 = new ThreadLocal<TimeUtil.TimeStamp>() {
            @Override
            protected TimeUtil.TimeStamp initialValue() {
                return TimeUtil.createNewTimeStamp();
            }
        };

        /**
         * Public constructor.
         *
         * @param message message to process when run
         */
        public IMTPAppQueueHandlerTask(IMTPMessage message) {
            this.message = message;
        }

        /**
         * Only the rejection handler calls this, and that pool holds only application messages, so
         * the cast holds.
         */
        private void releaseDropped() {
            ApplicationMessage appMessage = (ApplicationMessage) message;
            logMetrics(appMessage);
            appMessage.decrementReference();
        }

        /**
         * @{@inheritDoc}. Calls IMTPMessageReceiver#messageReceived method to process the supplied message.
         */
        public void run() {
            try {
                // Exceptions are logged rather than thrown so the pool thread is not lost to an
                // uncaught error.
                handleMessage(message);
            } catch (Exception ex) {
                log.error("Error processing IMTP Message:" + message.getMessageId(), ex);
            }
        }

        public void handleMessage(final IMTPMessage message) {
            TimeUtil.TimeStamp timeStamp = timeStampLocal.get();
            timeStamp.reset();
            try {
                if (message instanceof IMTPApplicationMessage) {
                    ApplicationMessage appMessage = (ApplicationMessage) message;
                    // Messages without an insert time skip the queue metrics but are still
                    // delivered.
                    Long queueInsertTime = appMessage.getProcessTiming("AppQueueInsertTime");
                    if (queueInsertTime != null) {
                        TimeUtil.TimeStamp timeStamp2 = timeStampLocal2.get();
                        // timeStamp2 starts at the insert time and stops at this handling's start:
                        // insert at 1000 and start at 1040 gives a QueueTime of 40.
                        timeStamp2.reset(queueInsertTime.longValue());
                        if (timeStamp2.stop(timeStamp.getTimeStarted())) {
                            appMessage.addProcessTiming("QueueTime", timeStamp2.getTimeElapsed());
                            // Records the backlog of whichever path the message took, chosen by
                            // the same -1 test processEvent uses.
                            if (appMessage.getMessageSeqNumber() == -1L) {
                                appMessage.addProcessTiming("NonPersistentAppQueueSize", nonPersistentQueueExecutor.getQueue().size());
                            } else {
                                appMessage.addProcessTiming("PersistentAppQueueSize", getAppQueue(message).size());
                                appMessage.addProcessTiming("PersistentThreadPoolAppQueueSize", persistentQueueExecutor.getQueue().size());
                            }
                        }
                    }

                    // Local clock minus the sender's sent time, so the value includes any clock
                    // difference between the two hosts.
                    long totalTimeTaken = System.currentTimeMillis() - appMessage.getIMTPSentTime();
                    appMessage.addProcessTiming("IMTPDeliveryTime", totalTimeTaken);


                    // A pending future gets the message first; only when handleFuture returns
                    // false is it passed to a receiver.
                    if (!IMTPPendingMessageFutureStore.getInstance().handleFuture(message)) {
                        String selectorKey = ((IMTPApplicationMessage) message).getAppSelector();
                        IMTPMessageReceiver receiver = null;
                        // A receiver registered for the message's selector wins; otherwise the
                        // default receiver is used.
                        if (selectorKey != null) {
                            receiver = session.getMessageHandler().getRegisteredReceiver(selectorKey);
                        }
                        if (receiver == null) {
                            receiver = session.getMessageHandler().getRegisteredReceiver();
                        }
                        if (receiver != null) {
                            receiver.messageReceived(message);
                        } else {
                            log.error("No Receiver Found for Message:" + message + ". Dropping it. Session:" + session.getSessionId());
                        }
                    }

                    if (timeStamp.stop()) {
                        appMessage.addProcessTiming("AppProcessTime", timeStamp.getTimeElapsed());
                    }
                } else if (log.isDebugEnabled()) {
                    log.debug(session.getSessionId() + ": Processed Non App Message:" + message);
                }
            } catch (Exception ex) {
                log.error("Encountered error while handling message :" + message, ex);
            } finally {
                // Runs after success or failure, so session progress is recorded and the reference
                // released even when the receiver throws.
                if (message != null) {
                    if (message instanceof IMTPApplicationMessage) {
                        ApplicationMessage appMessage = (ApplicationMessage) message;
                        // Failing to record the executed message closes the connection instead of
                        // carrying on with unrecorded progress.
                        if (!session.updateMessageExecuted(appMessage)) {
                            log.fatal("Unable to update session after executing message:" + message + ". Closing connection.");
                            try {
                                session.getConnection().shutdown("Session Failure. Unable to persist Session data.");
                            } catch (IOException e) {
                                log.error("Unable to close connection.", e);
                            }
                        }
                        if (timeStamp.stop()) {
                            // Recorded under the processor name, after delivery and the session
                            // update.
                            appMessage.addProcessTiming(getName(), timeStamp.getTimeElapsed());
                        }
                        logMetrics(appMessage);
                        // The reference release for every application message accepted into a
                        // queue or run as a task.
                        appMessage.decrementReference();
                    } else {
                        // Apart from application messages, processEvent only queues gap fills, so
                        // the cast holds for queued messages.
                        SequenceResetGapFill sessionResetGapFillMessage = (SequenceResetGapFill) message;
                        if (!session.updateMessageExecuted(sessionResetGapFillMessage)) {
                            log.error("Unable to update session after receiving message:" + message + ". Closing connection.");
                            try {
                                session.getConnection().shutdown("Session Failure. Unable to persist Session data.");
                            } catch (IOException e) {
                                log.error("Unable to close connection.", e);
                            }
                        } else {
                            // Logs the next expected sequence number minus one, the last number
                            // the gap fill covers.
                            log.info(session.getSessionId() + " Session updated with SessionResetGapFill at:" + (sessionResetGapFillMessage.getNextMsgSeqNum() - 1));
                        }
                    }
                }
            }
        }
    }
}
