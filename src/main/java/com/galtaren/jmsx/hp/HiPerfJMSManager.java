package com.galtaren.jmsx.hp;

import com.galtaren.jmsx.JMSManager;
import javax.jms.JMSException;
import javax.jms.TopicSession;

/**
 * The JMS manager that keeps topic sessions ready per broker, in its topic session pool.
 */
public class HiPerfJMSManager extends JMSManager {

    private final TopicSessionPool topicSessionPool = new TopicSessionPool();

    public TopicSessionPool getTopicSessionPool() {
        return topicSessionPool;
    }

    public void warmup(String destination) throws JMSException {
        warmup(null, destination);
    }

    /**
     * Connects to the broker and readies a session of it, so the first message does not wait.
     */
    public void warmup(String broker, String destination) throws JMSException {
        String brokerId = broker == null ? "" : broker;
        returnTopicSession(brokerId, getTopicSession(brokerId));
        log.debug("HiPerfJMSManager.warmup " + broker + " " + destination);
    }

    protected TopicSession getTopicSession(String brokerId) throws JMSException {
        TopicSession session = topicSessionPool.getTopicSession(brokerId);
        return session != null ? session : super.getTopicSession(brokerId);
    }

    protected void returnTopicSession(String brokerId, TopicSession session) {
        topicSessionPool.returnTopicSession(brokerId, session);
    }
}
