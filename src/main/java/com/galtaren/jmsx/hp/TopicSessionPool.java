package com.galtaren.jmsx.hp;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Function;
import javax.jms.TopicSession;

/**
 * The idle topic sessions of each broker.
 */
public class TopicSessionPool {

    private final Map<String, Queue<TopicSession>> sessions = new ConcurrentHashMap<String, Queue<TopicSession>>();

    /**
     * An idle session of the broker, taken out of the pool; null when there is none.
     */
    public TopicSession getTopicSession(String brokerId) {
        Queue<TopicSession> idle = sessions.get(brokerId);
        return idle == null ? null : idle.poll();
    }

    public void returnTopicSession(String brokerId, TopicSession session) {
        sessions.computeIfAbsent(brokerId, new Function<String, Queue<TopicSession>>() {
            public Queue<TopicSession> apply(String b) {
                return new ConcurrentLinkedQueue<TopicSession>();
            }
        }).add(session);
    }
}
