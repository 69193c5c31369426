package com.galtaren.jmsx;

import com.galtaren.jmsx.hp.HiPerfJMSManager;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.system.configuration.IdcMBeanC;
import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TopicConnection;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * Sends messages to the JMS topics of the platform, by name. Each broker id has its URL in the
 * settings JMSManager (IDC.JMS.Broker.URL.&lt;broker&gt;, else IDC.JMS.Broker.URL); the default
 * vm:// URL starts an embedded broker in this JVM on the first send.
 */
public class JMSManager {

    private static final JMSManager instance = new HiPerfJMSManager();
    protected Log log = LogFactory.getLog(getClass());
    private final IdcMBeanC settings = new IdcMBeanC("com/galtaren/jmsx/JMSManager");
    private final Map<String, TopicConnection> connections = new ConcurrentHashMap<String, TopicConnection>();

    public static JMSManager getInstance() {
        return instance;
    }

    public void sendMessage(String jndiDestination, Serializable message, Map properties, int deliveryMode, int priority, long timeToLive) throws JMSException {
        sendMessageToTopic(null, jndiDestination, message, properties, deliveryMode, priority, timeToLive);
    }

    /**
     * A String goes as a text message, anything else as an object message. Delivery mode 1 is
     * non-persistent, any other persistent (as over IMTP); -1 keeps the JMS default priority and
     * time to live.
     */
    public void sendMessageToTopic(String broker, String topic, Serializable message, Map properties, int deliveryMode, int priority, long timeToLive) throws JMSException {
        String brokerId = broker == null ? "" : broker;
        TopicSession session = getTopicSession(brokerId);
        try {
            Message msg = message instanceof String ? session.createTextMessage((String) message) : session.createObjectMessage(message);
            if (properties != null) {
                for (Object e : properties.entrySet()) {
                    msg.setObjectProperty((String) ((Map.Entry) e).getKey(), ((Map.Entry) e).getValue());
                }
            }
            TopicPublisher publisher = session.createPublisher(session.createTopic(topic));
            try {
                publisher.publish(msg, deliveryMode == DeliveryMode.NON_PERSISTENT ? deliveryMode : DeliveryMode.PERSISTENT,
                        priority < 0 ? Message.DEFAULT_PRIORITY : priority, timeToLive < 0 ? Message.DEFAULT_TIME_TO_LIVE : timeToLive);
            } finally {
                publisher.close();
            }
        } finally {
            returnTopicSession(brokerId, session);
        }
    }

    protected TopicSession getTopicSession(String brokerId) throws JMSException {
        return getConnection(brokerId).createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
    }

    protected void returnTopicSession(String brokerId, TopicSession session) throws JMSException {
        session.close();
    }

    protected synchronized TopicConnection getConnection(String brokerId) throws JMSException {
        TopicConnection connection = connections.get(brokerId);
        if (connection == null) {
            String url = settings.getStringProperty("IDC.JMS.Broker.URL." + brokerId, settings.getStringProperty("IDC.JMS.Broker.URL", null));
            connection = new ActiveMQConnectionFactory(url).createTopicConnection();
            connection.start();
            connections.put(brokerId, connection);
            log.info("JMSManager : connected to broker " + brokerId + " at " + url);
        }
        return connection;
    }
}
