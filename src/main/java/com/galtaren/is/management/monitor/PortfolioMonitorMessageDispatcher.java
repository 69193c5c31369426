/*
 * Builds a portfolio management object from a netting portfolio through the configured builder,
 * stamps it with the warm-up flag and the organization and broker short names, and sends it as a
 * "STORE" notification with matching "Organization" and "BrokerOrganization" message properties.
 * The notification goes to the configured trade topic and broker when a separate trade topic is
 * enabled; otherwise it goes through the monitor's default send. Failures are logged, not thrown.
 */
package com.galtaren.is.management.monitor;

import com.galtaren.is.common.util.ISCommonUtilC;
import com.galtaren.is.configuration.ISCommonConfigFactory;
import com.galtaren.is.configuration.ISCommonMBean;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.management.Notification;
import com.galtaren.management.portfolio.PortfolioManagementObject;
import com.galtaren.netting.model.NettingPortfolio;
import com.galtaren.user.Organization;

import java.util.HashMap;
import java.util.Map;

/**
 * Publishes netting portfolio events as "STORE" notifications. Unlike orders, these are never
 * split across several trade topics.
 */
public class PortfolioMonitorMessageDispatcher implements Runnable {

	protected Log log = LogFactory.getLog(this.getClass());

	protected PortfolioMonitorMessageBuilder messageBuilder = MonitorMessageBuilderFactory.newPortfolioMonitorMessageBuilder();

	private static Log gridMonitorMessage = LogFactory.getLog("com.galtaren.is.monitor.xml");
	ISCommonMBean iscm = ISCommonConfigFactory.getISCommonMBean();

	/**
	 * The topic and broker are captured in the constructor, so a dispatcher uses the configuration
	 * current when it was created, not when run() executes.
	 */
	String tradeJmsTopic  = null;
	String tradeBroker    = null;
	String event          = null;
	RuntimeMonitor monitor= null;
	NettingPortfolio nettingPortfolio       = null;
	String description   = null;
	Object eventParameters = null;

	/**
	 * The description stays null here, so the builder gets a null failure reason. The portfolio is
	 * not read until run(), so a null portfolio only fails there and is logged.
	 */
	public PortfolioMonitorMessageDispatcher(NettingPortfolio nettingPortfolio, String evt, RuntimeMonitor monitor) {
		this.event   = evt;
		this.monitor = monitor;
		this.nettingPortfolio =  nettingPortfolio;

		this.tradeJmsTopic  = iscm.getTradeJmsTopic();
		this.tradeBroker    = iscm.getTradeJmsBroker();
	}

	public PortfolioMonitorMessageDispatcher(NettingPortfolio nettingPortfolio, String evt, RuntimeMonitor monitor,
	                                         String description) {
		this.event   = evt;
		this.monitor = monitor;
		this.nettingPortfolio =  nettingPortfolio;
		// The description is passed to the builder as its failure reason.
		this.tradeJmsTopic  = iscm.getTradeJmsTopic();
		this.tradeBroker    = iscm.getTradeJmsBroker();
		this.description=description;
	}

	public void run()
	{
		try
		{
			PortfolioManagementObject pmo=null;

			// If the builder returns null, nothing is sent or logged for this event.
			pmo = messageBuilder.createOrderMonitorMessage(nettingPortfolio, event, description);
			if (pmo != null)
			{
				// Carries the portfolio's warm-up flag over to the message.
				if (ISCommonUtilC.isWarmUpObject(nettingPortfolio)) {
					ISCommonUtilC.setAsWarmUpObject(pmo);
				}

				// The broker organization comes from the portfolio's own organization rather than
				// from a request counterparty.
				Organization cptyAOrg = nettingPortfolio.getOrganization();
				// With no organization, both the organization and the broker names become null.
				Organization cptyABrokerOrg =cptyAOrg != null?cptyAOrg.getBrokerOrganization():null;
				pmo.setCptyAOrg(cptyAOrg!=null?cptyAOrg.getShortName():null);
				pmo.setBrokerForCptyA(cptyABrokerOrg!=null?cptyABrokerOrg.getShortName():null);

				Notification notif = new Notification("STORE", pmo, System.currentTimeMillis());
				notif.setUserData(pmo);

				// The HashMap may hold null values when the organization or its broker
				// organization is missing.
				Map<String, String> properties = new HashMap<String, String>();
				properties.put("Organization", cptyAOrg!=null?cptyAOrg.getShortName():null);
				properties.put("BrokerOrganization", cptyABrokerOrg!=null?cptyABrokerOrg.getShortName():null);

				// Both conditions are needed: the flag turns on the trade topic, and a null topic
				// name falls back to the default send.
				if(iscm.isSeparateJmsTradeTopic() && tradeJmsTopic != null) {
					if(log.isDebugEnabled()) {
						log.debug("Send PMO to GM using TRADE topic: "+tradeJmsTopic +
								" with DeliveryMode: "+iscm.getTradeReportDeliveryMode() +
								" and ttl: "+iscm.getTradeTimeToLive());
					}
					// The base topic name is used as it is, with no per-portfolio suffix.
					monitor.sendNotification(notif, properties,tradeJmsTopic,tradeBroker,
							iscm.getTradeReportDeliveryMode(),iscm.getTradeTimeToLive());
				} else {
					monitor.sendNotification(notif, properties);
				}

				if(gridMonitorMessage.isInfoEnabled())
					gridMonitorMessage.info("PortfolioMonitorMessageDispatcher.run.INFO : Sent notification for event : "+event
							+ ",name : "+pmo.getName());
				// serialize() is called only when debug is enabled.
				if(gridMonitorMessage.isDebugEnabled())
					gridMonitorMessage.debug(new StringBuilder(1500).append("PortfolioMonitorMessageDispatcher.run.DEBUG : Sent notification for event=").append(event)
							.append(",PortfolioManagementObject=").append(pmo.serialize())
							.append(",properties=").append(properties).toString());
			}
		}
		catch(Exception e)
		{
			// Any exception from building, sending or logging ends here, so run() never throws and
			// the event is dropped.
			log.error("PortfolioMonitorMessageDispatcher.run.ERROR : Error while sending user state.", e);
		}
	}

}
