package com.galtaren.jmsx.hp;

import com.galtaren.jmsx.JMSManager;

/**
 * The JMS manager that keeps sessions and producers ready per destination.
 */
public class HiPerfJMSManager extends JMSManager {

    private final TopicSessionPool topicSessionPool = new TopicSessionPool();

    public TopicSessionPool getTopicSessionPool() {
        return topicSessionPool;
    }

    public void warmup(String destination) {
        warmup(null, destination);
    }

    public void warmup(String broker, String destination) {
        log.debug("HiPerfJMSManager.warmup " + broker + " " + destination);
    }
}
