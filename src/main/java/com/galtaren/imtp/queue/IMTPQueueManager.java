package com.galtaren.imtp.queue;

import com.galtaren.imtp.message.IMTPMessage;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Helper class to create a queue for message session.
 */
public class IMTPQueueManager {
    private final static Log log = LogFactory.getLog(IMTPQueueManager.class);
    /**
     * Queues keyed by name and shared by every user of the singleton. A null name makes
     * ConcurrentHashMap throw NullPointerException.
     */
    private final ConcurrentHashMap<String, LinkedBlockingQueue<IMTPMessage>> queues = new ConcurrentHashMap<String, LinkedBlockingQueue<IMTPMessage>>();

    /**
     * Lazy Loading singleton instance holder class.
     */
    private static class InstanceHolder {
        /**
         * Built when getInstance is first called; class initialization makes the creation happen
         * exactly once across threads.
         */
        private static final IMTPQueueManager instance = new IMTPQueueManager();
    }

    /**
     * Private constructor. Singleton.
     */
    private IMTPQueueManager() {
    }

    /**
     * Returns IMTPQueueManager instance.
     */
    public static IMTPQueueManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns queue for a given queue name.
     *
     * @throws QueueNotFoundException if no queue exists with the given name
     */
    public LinkedBlockingQueue<IMTPMessage> getQueue(String name) throws QueueNotFoundException {
        final LinkedBlockingQueue<IMTPMessage> queue = queues.get(name);
        if (null == queue) {
            throw new QueueNotFoundException(name);
        }
        return queue;
    }

    /**
     * Sets up the queue with a given name field.
     */
    public LinkedBlockingQueue<IMTPMessage> setupQueue(String name, int queueSize) {
        // LinkedBlockingQueue rejects a capacity of zero or less with IllegalArgumentException,
        // before the map is touched.
        final LinkedBlockingQueue<IMTPMessage> newQueue = new LinkedBlockingQueue<IMTPMessage>(queueSize);
        // If the name is already registered, the new queue is discarded and the existing one is
        // returned with its original bound, so queueSize is ignored.
        final LinkedBlockingQueue<IMTPMessage> existingQueue = queues.putIfAbsent(name, newQueue);
        if (existingQueue == null) {
            log.info("New queue created with name: [" + name + "]. Bounded Queue Size: ["
                    + queueSize + "]");
            return newQueue;
        }
        return existingQueue;
    }

    /**
     * Sets up a queue for a session with a given name. The queue will allow indefinite no. of elements to be stored.
     */
    public LinkedBlockingQueue<IMTPMessage> setupQueue(String name) {
        // Integer.MAX_VALUE is the same bound an unbounded LinkedBlockingQueue uses.
        return setupQueue(name, Integer.MAX_VALUE);
    }

    /**
     * Removes a queue from the cache. Clears elements from the queue as well.
     */
    public void removeQueue(String name) {
        // Removed before clearing, so holders of the old reference see an empty queue and a later
        // setupQueue creates a fresh one.
        LinkedBlockingQueue<IMTPMessage> queue = queues.remove(name);
        if (queue != null) {
            log.info("Existing queue removed with name: [" + name + "]. Remaining Queue Size: ["
                    + queue.size() + "]. Clearing the queue.");
            queue.clear();
        }
    }

    /**
     * Thrown when queue is not found.
     */
    public static class QueueNotFoundException extends RuntimeException {
        public QueueNotFoundException(String queueName) {
            super("Queue not found: " + queueName);
        }
    }

    /**
     * Clears all queues from the cache.
     */
    public void clearQueueCache() {
        // Drops the map entries only; queues already handed out keep their messages.
        queues.clear();
    }

}
