/*
 * Runs as a worker task that turns one RFQ or order request event into a management object, tags
 * it with the names of counterparty A's organization and broker organization, and publishes it
 * through the runtime monitor that created it. A constructor captures the request, its workflow
 * facade and trade, and the trade topic and broker from configuration. run later picks a builder
 * by request classification and wraps the result in a STORE notification. It then chooses between
 * the monitor's default destination, one trade topic, or one of several numbered trade topics. Any
 * exception in run is logged and not rethrown.
 */
package com.galtaren.is.management.monitor;

import com.galtaren.finance.dealing.Request;
import com.galtaren.finance.trade.Trade;
import com.galtaren.is.common.facade.RFSWorkflowFacade;
import com.galtaren.is.common.util.ISCommonUtilC;
import com.galtaren.is.configuration.ISCommonConfigFactory;
import com.galtaren.is.configuration.ISCommonMBean;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.management.Notification;
import com.galtaren.management.order.OrderManagementObject;
import com.galtaren.management.trade.TradeManagementObject;
import com.galtaren.user.Organization;

import java.util.HashMap;
import java.util.Map;

/**
 * <p/>
 * Description:For sending out RFQ/Order state change notifications
 * </p>
 */
public class OrderMonitorMessageDispatcher implements Runnable {

    protected Log log = LogFactory.getLog(this.getClass());

    /**
     * Both builders are created for each dispatcher, but run uses only one of them, chosen by the
     * request classification.
     */
    protected OrderMonitorMessageBuilder messageBuilder = MonitorMessageBuilderFactory.newOrderMonitorMessageBuilder();
    protected RFSOrderMonitorMessageBuilder rfsmessageBuilder=MonitorMessageBuilderFactory.newRFSOrderMonitorMessageBuilder();

    /**
     * Named logger shared by all dispatchers, which gets the sent-notification lines apart from
     * the class logger.
     */
    private static Log gridMonitorMessage = LogFactory.getLog("com.galtaren.is.monitor.xml");
    ISCommonMBean iscm = ISCommonConfigFactory.getISCommonMBean();

    /**
     * The topic and broker are read once, in the constructor, while the separate-topic and
     * multiple-topic switches are read again on every run.
     */
    String tradeJmsTopic  = null;
    String tradeBroker    = null;
    String event          = null;
    RuntimeMonitor monitor= null;
    Request request       = null;
    RFSWorkflowFacade rFSWorkflowFacade  = null;
    Trade trade           = null;
    String description   = null;
    Object eventParameters = null;

    /**
     * The facade and trade are taken from the request here, so run uses the trade reference held
     * when the dispatcher was built. A null request throws at this point, and the
     * OrderRuntimeMonitor callers catch and log that.
     */
    public OrderMonitorMessageDispatcher(Request request, String evt, RuntimeMonitor monitor) {
        this.event   = evt;
        this.monitor = monitor;
        this.request =  request;
        this.rFSWorkflowFacade =  (RFSWorkflowFacade)request.getFacade("RFSWorkflowFacade");
        this.trade=request.getTrade();

        this.tradeJmsTopic  = iscm.getTradeJmsTopic();
        this.tradeBroker    = iscm.getTradeJmsBroker();
    }

    /**
     * Same as the three-argument constructor, but it also keeps a description and event
     * parameters. OrderRuntimeMonitor passes null for whichever of the two its overload lacks.
     */
    public OrderMonitorMessageDispatcher(Request request, String evt, RuntimeMonitor monitor,
                                         String description,Object eventParameters) {
        this.event   = evt;
        this.monitor = monitor;
        this.request =  request;
        this.rFSWorkflowFacade =  (RFSWorkflowFacade)request.getFacade("RFSWorkflowFacade");
        this.trade=request.getTrade();
        this.description=description;
        this.eventParameters=eventParameters;

        this.tradeJmsTopic  = iscm.getTradeJmsTopic();
        this.tradeBroker    = iscm.getTradeJmsBroker();
    }

    public void run()
    {
        try
        {
            OrderManagementObject omo=null;

            // A case-insensitive match on the classification short name sends RFQ to the RFS
            // builder, which also needs the workflow facade and trade. Every other classification
            // goes to the order builder together with the event parameters.
            if(request.getRequestClassification().getShortName().equalsIgnoreCase("RFQ"))
            {
                omo = rfsmessageBuilder.createOrderMonitorMessage(request,rFSWorkflowFacade,event,trade,description);
            }else {
                omo = messageBuilder.createOrderMonitorMessage(request, event, description,eventParameters);
            }
            // A null object from either builder means nothing is sent and nothing is logged.
            if (omo != null)
            {
                // Warm-up requests mark the object as warm-up and, further down, never use a
                // numbered split topic.
                if (ISCommonUtilC.isWarmUpObject(request)) {
                    ISCommonUtilC.setAsWarmUpObject(omo);
                }

                Organization cptyAOrg = ISCommonUtilC.getCounterpartyAOrganization(request);
                Organization cptyABrokerOrg = ISCommonUtilC.getCounterpartyABrokerOrganization(request);
                // A missing organization leaves its name null both on the object and in the
                // properties map.
                omo.setCptyAOrg(cptyAOrg!=null?cptyAOrg.getShortName():null);
	            omo.setBrokerForCptyA(cptyABrokerOrg!=null?cptyABrokerOrg.getShortName():null);

                // The object is both the notification source and its user data.
                Notification notif = new Notification("STORE", omo, System.currentTimeMillis());
                notif.setUserData(omo);

                Map<String, String> properties = new HashMap<String, String>();
                properties.put("Organization", cptyAOrg!=null?cptyAOrg.getShortName():null);
                properties.put("BrokerOrganization", cptyABrokerOrg!=null?cptyABrokerOrg.getShortName():null);

                // If there is no separate trade topic or no configured topic name, the monitor's
                // default send is used. Otherwise the trade topic and broker are used with the
                // configured delivery mode and time to live.
                if(iscm.isSeparateJmsTradeTopic() && tradeJmsTopic != null) {
                  if(log.isDebugEnabled()) {
                    log.debug("Send OMO to GM using TRADE topic: "+tradeJmsTopic +
                      " with DeliveryMode: "+iscm.getTradeReportDeliveryMode() +
                      " and ttl: "+iscm.getTradeTimeToLive());
                  }
                  // Split routing needs the multiple-topic switch, a topic name without BROKER in
                  // it, and a request that is not warm-up. For example, topic T with index 3 sends
                  // to T3.
                  if(iscm.isUseMultipleTradeTopic() && isSplitNeeded() &&
                     !ISCommonUtilC.isWarmUpObject(request)) {

                    monitor.sendNotification(notif, properties,
                      tradeJmsTopic + getMeId(omo.getCorelationId(),
                      omo.getOrderID()),
                      tradeBroker, iscm.getTradeReportDeliveryMode(),
                      iscm.getTradeTimeToLive());
                  } else {
                    monitor.sendNotification(notif, properties,tradeJmsTopic,tradeBroker,
                                             iscm.getTradeReportDeliveryMode(),iscm.getTradeTimeToLive());
                  }
                } else {
                  monitor.sendNotification(notif, properties);
                }

	            if(gridMonitorMessage.isInfoEnabled())
                    gridMonitorMessage.info("OrderMonitorMessageDispatcher.run.INFO : Sent notification for event : "+event
                                            + ",name : "+omo.getName());
	            // The object is serialized only when debug is on for the grid logger.
	            if(gridMonitorMessage.isDebugEnabled())
                  gridMonitorMessage.debug(new StringBuilder(1500).append("OrderMonitorMessageDispatcher.run.DEBUG : Sent notification for event=").append(event)
                                            .append(",OrderManagementObject=").append(omo.serialize())
                                            .append(",properties=").append(properties).toString());
            }
        }
        catch(Exception e)
        {
            // Failures are logged and swallowed, with no retry and no signal to the caller.
            log.error("OrderMonitorMessageDispatcher.run.ERROR : Error while sending user state.", e);
        }
    }

    private void setMessageProperties(Map<String, String> properties){
        try {
            Organization cptyAOrg = ISCommonUtilC.getCounterpartyAOrganization(request);
            Organization cptyABrokerOrg = ISCommonUtilC.getCounterpartyABrokerOrganization(request);

            properties.put("Organization", cptyAOrg != null ? cptyAOrg.getShortName() : null);
            properties.put("BrokerOrganization", cptyABrokerOrg != null ? cptyABrokerOrg.getShortName() : null);
        }
        catch(Exception e) {
            log.error("OrderMonitorMessageDispatcher.setMessageProperties.ERROR : Exception while setting jms properties", e);
        }
    }

    /**
     * Substring that, when present in the trade topic, keeps notifications on the single topic.
     */
    static String BROKER ="BROKER";
	private boolean isSplitNeeded()
	{
		// Only called after run has checked that tradeJmsTopic is non-null.
		return !tradeJmsTopic.contains(BROKER);
    }

    /**
     * Number of split topics, which keeps the result of getMeId between 0 and 9.
     */
    private int numberOfTopics =10;

    /**
     * The same correlation key always maps to the same topic index. The remainder is taken before
     * Math.abs, so a hash of -23 gives -3 and then 3. If both ids are null, the hash call throws,
     * the error is logged and index 0 is used.
     */
    private int getMeId(String coId,String orderId)
    {
        coId=getCorelationId(coId,orderId);
        int i=0;
        try {
            i=Math.abs(coId.hashCode()%numberOfTopics);
		    } catch (Exception e) {
			     log.error("exception in TradeMonitorAgentC.getMeId",e);
		    }
        return i;
    }

    private String getCorelationId(String coId,String orderId)
    {
        // An empty correlation id counts as missing.
        if (coId!=null&&!"".equals(coId)) return coId;
        // without a correlation id, use the order id up to its last 'C'
        if (orderId!=null && orderId.lastIndexOf('C')!=-1)
            orderId=orderId.substring(0,orderId.lastIndexOf('C'));
        // Example: order id ABC123C4 becomes ABC123, while an id with no C, or a null id, comes
        // back unchanged.
        return orderId;
    }

    public String getValues(TradeManagementObject tmo) {

          return tmo.toString();
      }

}
