package com.galtaren.is.management.monitor;

import com.galtaren.is.configuration.ISCommonConfigFactory;
import com.galtaren.is.configuration.ISCommonMBean;
import com.galtaren.management.Notification;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Sends monitoring notifications.
 * Currently,this supports  
 * 1. Sending JMS messages directly.
 * 2. Sending messages over an IMTP channel.
 *   
 */
public interface MonitorMessageSender {
	/**
	 *  To send messages to pre-configured destinations
	 * @param notification Notification
	 */
	public void sendMessage(Notification notification);
	/**
	 * To send messages to pre-configured destinations(with associated properties)
	 * @param notification
	 * @param properties
	 */
	public void sendMessage(Notification notification, Map properties);
	/**
	 * To send messages to the specified JMS destination and broker(with associated properties).
	 * @param notification Message
	 * @param properties  Properties to be associated with the JMS message
	 * @param jmsDestination JMS destination
	 * @param destination Broker to be sent
	 * @param deliveryMode JMS Persistence mode
	 * @param ttl time to live parameter
	 */
	public void sendMessage(Notification notification, Map properties,String jmsDestination,String destination,int deliveryMode,int ttl);
	/**
	 * Shutdown method for Monitor Message Sender 
	 * @throws IOException
	 */
	public void shutdown() throws IOException;
	/**
	 * Message Sender Factory
	 */
	public static class MonitorMessageSenderFactory{
		/**
		 * Factory instance
		 */
		public static MonitorMessageSenderFactory instance = new MonitorMessageSenderFactory();
		/**
		 * Message Sender Factory constructor
		 */
		private MonitorMessageSenderFactory() {
		}
		/**
		 * Returns the IMTP sender when IMTP monitoring is enabled and its init properties are set,
		 * otherwise the JMS sender.
		 * @return Monitor message sender
		 */
		MonitorMessageSender getMonitorMessageSender() {
			// A new sender is built on every call and nothing is cached, so configuration changes
			// take effect on the next call.
			MonitorMessageSender result; 
			ISCommonMBean mBean = ISCommonConfigFactory.getISCommonMBean();
			// Both conditions must hold. If IMTP is enabled but the init props are null or empty,
			// StringUtils.isEmpty is true and the JMS sender is returned instead.
			if(mBean.isMonitoringMessageIMTPEnabled() && !StringUtils.isEmpty(mBean.getMonitorMessageSenderInitProps()))
				result = new MonitorMessageIMTPSender();
			else
				result = new MonitorMessageJMSSender();
			return result;
		}
	}
	
}
