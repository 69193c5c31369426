package com.galtaren.is.management.monitor;

import com.galtaren.is.common.util.ISCommonUtilC;
import com.galtaren.jmsx.JMSManager;
import com.galtaren.jmsx.hp.HiPerfJMSManager;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.management.ManagementObject;
import com.galtaren.management.Notification;

import java.io.IOException;
import java.util.Map;

/**
 * This class is responsible for publishing notifications onto JMS topics.
 * 
 */
public class MonitorMessageJMSSender implements MonitorMessageSender {

	/**
	 * Logger is keyed by the runtime class, so a subclass logs under its own name.
	 */
	protected Log log = LogFactory.getLog(this.getClass());

	/**
	 * Information and error notification topic.
	 */
	public String getManagementTopic() {
		// Both sendMessage overloads without a destination publish to this one fixed topic.
		return "TOPIC.MANAGEMENT";
	}

	/**
	 * @see com.galtaren.is.management.monitor.MonitorMessageSender#sendMessage(Notification)
	 */
	public void sendMessage(Notification notification) {
		sendJndiMessage(notification, null, getManagementTopic());
	}

	/**
	 * @see com.galtaren.is.management.monitor.MonitorMessageSender#sendMessage(Notification,Map)
	 */
	public void sendMessage(Notification notification, Map properties) {
		sendJndiMessage(notification, properties, getManagementTopic());
	}

	/**
	 * @see com.galtaren.is.management.monitor.MonitorMessageSender#sendMessage(Notification ,Map ,String ,String ,int ,
	 *      int )
	 */
	public void sendMessage(Notification notification, Map properties, String JmsDestination, String Broker,
											int deliveryMode, int ttl) {
		sendJmsMessage(notification, properties, JmsDestination, Broker, deliveryMode, ttl);
	}

	/**
	 * Shutdown the sender.
	 * 
	 * @throws IOException
	 *           if an I/O error occurs
	 */
	public void shutdown() throws IOException {
	}

	/**
	 * Send message to a topic
	 * 
	 * @param notification
	 *          notification to be sent
	 * @param properties
	 *          Properties to be set to the JMS Message
	 * @param jndiDestination
	 *          name of the destination
	 */
	private void sendJndiMessage(Notification notification, Map properties, String jndiDestination) {

		try {
			// Warm-up notifications are never published; they only warm the destination. The cast
			// below fails if the manager is not a HiPerfJMSManager, and the catch block only logs
			// that failure.
			if (!ISCommonUtilC.isWarmUpObject(notification.getSource())) { // Send Non Warm-up messages
				if (log.isDebugEnabled())
					log.debug(" Notification Object type is " + notification.getUserData().getClass().getName());

				// With properties, the user data must be a ManagementObject; any other type throws
				// and is only logged. The caller's map is changed: "ObjectType" is added or
				// overwritten with the user data class name.
				if (properties != null) { // If monitor properties are set, then serialize the message
					String msg = (((ManagementObject) notification.getUserData()).serialize());
					String className = notification.getUserData().getClass().getName();
					properties.put("ObjectType", className);
					JMSManager.getInstance().sendMessage(jndiDestination, msg, properties, -1, -1, -1L);
				}
				else
					// Send without monitor properties
					JMSManager.getInstance().sendMessage(jndiDestination, notification, null, -1, -1, -1L);
			}
			else { // Warm up the destination
				((HiPerfJMSManager) JMSManager.getInstance()).warmup(jndiDestination);
			}
			// This also runs after a warm-up, so "Send jms message" is logged even when nothing
			// was sent.
			if (log.isDebugEnabled())
				log.debug("MonitorMessageJMSSender.sendJndiMessage.DEBUG : Send jms message. Notification type : "
												+ notification.getType());
		}
		catch (Exception e) {
			// Every failure ends here and is only logged; callers get no exception or return value
			// showing the send failed.
			log.error(
											"MonitorMessageJMSSender.sendJndiMessage.ERROR : Error sending the jms message along with properties.",
											e);
		}

	}

	/**
	 * Send JMS message to a topic.
	 * 
	 * @param notification
	 *          notification to be sent
	 * @param properties
	 *          Properties to be set to the JMS Message
	 * @param jmsDestination
	 *          name of the destination
	 * @param broker
	 *          JMS broker to which the message is to be sent
	 * @param deliveryMode
	 *          JMS Delivery mode
	 * @param ttl
	 *          Time to live of the message
	 */
	private void sendJmsMessage(Notification notification, Map properties, String jmsDestination, String broker,
											int deliveryMode, int ttl) {

		try {
			// Same warm-up rule as the single-topic path, but the warm-up is scoped to the given
			// broker.
			if (!ISCommonUtilC.isWarmUpObject(notification.getSource())) { // Send Non Warm-up messages
				if (log.isDebugEnabled())
					log.debug(" Notification Object type is " + notification.getUserData().getClass().getName());
				if (properties != null) { // If monitor properties are set, then serialize the message
					String msg = (((ManagementObject) notification.getUserData()).serialize());
					String className = notification.getUserData().getClass().getName();
					// As in the single-topic path, this mutates the caller's map.
					properties.put("ObjectType", className);
					// The caller's deliveryMode and ttl go through unchanged; only the middle int
					// is fixed at -1.
					JMSManager.getInstance().sendMessageToTopic(broker, jmsDestination, msg, properties, deliveryMode, -1,
													ttl);
				}
				else
					// Send without monitor properties
					JMSManager.getInstance().sendMessageToTopic(broker, jmsDestination, notification, null, deliveryMode,
													-1, ttl);
			}
			else { // Warm up the destination on the broker
				((HiPerfJMSManager) JMSManager.getInstance()).warmup(broker, jmsDestination);
			}
			if (log.isDebugEnabled())
				log.debug("MonitorMessageJMSSender.sendJmsMessage.DEBUG : Send jms message. Notification type : "
												+ notification.getType());
		}
		catch (Exception e) {
			log.error(
											"MonitorMessageJMSSender.sendJmsMessage.ERROR : Error sending the jms message along with properties.",
											e);
		}
	}

}
