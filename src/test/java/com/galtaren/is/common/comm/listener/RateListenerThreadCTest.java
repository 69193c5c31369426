/*
 * Checks that a finished RateListenerThreadC, once garbage-collected, hands its topic session back
 * to HiPerfJMSManager's pool under its broker id. The thread's runnable sets the broker id and
 * session on the thread itself. The test then drops its only reference and forces collection and
 * finalization up to 100 times, until the pool yields that same session.
 */
package com.galtaren.is.common.comm.listener;

import com.galtaren.jmsx.hp.HiPerfJMSManager;
import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.Test;

import javax.jms.TopicConnection;
import javax.jms.TopicSession;

import static org.junit.Assert.assertSame;

public class RateListenerThreadCTest {

    @Test
    public void collectedThreadReturnsItsTopicSessionToThePool() throws Exception {
        // An in-VM ActiveMQ broker without persistence or JMX, so the test needs nothing outside
        // the JVM.
        TopicConnection connection = new ActiveMQConnectionFactory("vm://rates?broker.persistent=false&broker.useJmx=false").createTopicConnection();
        TopicSession session = connection.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
        Thread listener = new RateListenerThreadC(new ThreadGroup("RateListenerThreadGroup"), () -> {
            RateListenerThreadC self = (RateListenerThreadC) Thread.currentThread();
            self.setBrokerId("RATES");
            self.setTopicSession(session);
        }, "RateListenerThread-1");
        listener.start();
        listener.join();
        // Clearing the last reference lets the finished thread become unreachable and collectable.
        listener = null;

        HiPerfJMSManager manager = (HiPerfJMSManager) HiPerfJMSManager.getInstance();
        TopicSession returned = null;
        // Collection is not guaranteed on one request, so the loop retries until the pool returns
        // a session or 100 tries pass.
        for (int i = 0; i < 100 && returned == null; i++) {
            System.gc();
            System.runFinalization();
            returned = manager.getTopicSessionPool().getTopicSession("RATES");
        }
        assertSame(session, returned);
        connection.close();
    }
}
