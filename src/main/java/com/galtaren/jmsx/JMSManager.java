package com.galtaren.jmsx;

import com.galtaren.jmsx.hp.HiPerfJMSManager;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import java.io.Serializable;
import java.util.Map;

/**
 * Sends messages to the JMS destinations of the platform. The connection to a broker is not made here.
 */
public class JMSManager {

    private static final JMSManager instance = new HiPerfJMSManager();
    protected Log log = LogFactory.getLog(getClass());

    public static JMSManager getInstance() {
        return instance;
    }

    public void sendMessage(String jndiDestination, Serializable message, Map properties, int deliveryMode, int priority, long timeToLive) {
        throw new IllegalStateException("JMSManager: no JMS broker to send to " + jndiDestination);
    }

    public void sendMessageToTopic(String broker, String topic, Serializable message, Map properties, int deliveryMode, int priority, long timeToLive) {
        throw new IllegalStateException("JMSManager: no JMS broker " + broker + " to send to " + topic);
    }
}
