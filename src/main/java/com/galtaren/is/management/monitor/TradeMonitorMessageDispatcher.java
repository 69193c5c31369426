/*
 * Builds a trade-monitoring object for either one trade or a list of request/trade/event triplets.
 * It sends each object as a "STORE" notification through the RuntimeMonitor it was given, usually
 * run on that monitor's executor since the class is a Runnable. run picks the builder and hands
 * each built object to processTMO. processTMO stamps counterparty and broker names, chooses the
 * JMS topic from ISCommonMBean settings, and may publish a TradeTickEvent for verified trades. The
 * request, trade and event fields are shared state: run overwrites them for each triplet and
 * processTMO reads them, so they must be set before processTMO is called.
 */
package com.galtaren.is.management.monitor;

import com.galtaren.finance.dealing.Request;
import com.galtaren.finance.trade.Trade;
import com.galtaren.is.alerttest.AlertCheckC;
import com.galtaren.is.common.util.ISCommonUtilC;
import com.galtaren.is.configuration.ISCommonConfigFactory;
import com.galtaren.is.configuration.ISCommonMBean;
import com.galtaren.is.log.MessageLogger;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.management.Notification;
import com.galtaren.management.trade.TradeManagementObject;
import com.galtaren.ticker.TickerFactory;
import com.galtaren.ticker.publish.TickEventPublisher;
import com.galtaren.tradeticker.TradeTickEvent;
import com.galtaren.tradeticker.config.TradeTickerConfig;
import com.galtaren.user.Organization;
import com.galtaren.util.Triplet;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used for sending the TradeManagementObject for a trade.
 * 
 * For each trade, it is invoked with the required parameters like  - the trade/request object, the event, and notification to be executed.
 * It uses the TradeMonitorMessageBuilder to build the TradeManagementObject.
 */
public class TradeMonitorMessageDispatcher implements Runnable
{
    protected Log log = LogFactory.getLog(this.getClass());
    /**
     * Static, so one builder instance is shared by every dispatcher; it builds all triplets and
     * every single trade that is not RFQ.
     */
    protected static TradeMonitorMessageBuilder  messageBuilder = MonitorMessageBuilderFactory.newWorkflowMonitorMessageBuilder();
    /**
     * Used only on the single-trade path, when the request classification short name is RFQ,
     * compared ignoring case.
     */
    protected static TradeMonitorMessageBuilder  rfsMessageBuilder = MonitorMessageBuilderFactory.newRFSWorkflowMonitorMessageBuilder();
    private static Log gridMonitorMessage  = com.galtaren.log.LogFactory.getLog("com.galtaren.is.monitor.xml");
    ISCommonMBean  iscm = ISCommonConfigFactory.getISCommonMBean();
    private TradeTickerConfig tickerConfig;
    private TickEventPublisher<TradeTickEvent> tickerPublisher;

    /**
     * Topic and broker are read from configuration once, when the dispatcher is constructed, so
     * only dispatchers built after a config change see it.
     */
    String tradeJmsTopic = null;
    String tradeBroker = null;
    
    String event = null;
    RuntimeMonitor monitor  = null;
    Trade trade  = null;
    Request request=null;
    Map<String, Object> additionalParams = null;
    List<Triplet<Request, Trade, String>> triplets = null;
    
    /**
     * Creates a dispatcher for a single trade.
     * @param request
     * @param trade
     * @param eventName
     * @param monitor
     * @param additionalParams
     */
    public TradeMonitorMessageDispatcher(Request request, Trade trade,String eventName, RuntimeMonitor monitor, Map<String, Object> additionalParams)
    {
        this.event = eventName;
        this.monitor = monitor;
        this.request = request;
        this.trade = trade;
        this.tradeJmsTopic = iscm.getTradeJmsTopic();
        this.tradeBroker = iscm.getTradeJmsBroker();
        this.additionalParams = additionalParams;
        TickerFactory factory = TickerFactory.getInstance();
        // The ticker configuration and publisher are looked up once per dispatcher and reused for
        // every trade it processes, including each triplet.
        this.tickerConfig = (TradeTickerConfig) factory.getTickerService(TradeTickEvent.class).getConfiguration();
        this.tickerPublisher = factory.getTickEventPublisher(TradeTickEvent.class);
    }
    
    /**
     * Creates a dispatcher for multiple trades.
     * @param triplets
     * @param monitor
     * @param additionalParams
     */
    public TradeMonitorMessageDispatcher(List<Triplet<Request, Trade, String>> triplets, RuntimeMonitor monitor, Map<String, Object> additionalParams)
    {
    	this.triplets = triplets;
        this.monitor = monitor;
        this.tradeJmsTopic = iscm.getTradeJmsTopic();
        this.tradeBroker = iscm.getTradeJmsBroker();
        this.additionalParams = additionalParams;
        TickerFactory factory = TickerFactory.getInstance();
        this.tickerConfig = (TradeTickerConfig) factory.getTickerService(TradeTickEvent.class).getConfiguration();
        this.tickerPublisher = factory.getTickEventPublisher(TradeTickEvent.class);
    }
    
    
    /**
     * 
     * @return Trade
     */
    public Trade getTrade()
    {
        // After a triplet run this returns the last triplet's trade, because run overwrites the
        // field on each pass.
        return trade;
    }
    
    /**
     * 
     * @return Request
     */
    public Request getRequest()
    {
        return request;
    }

    /**
     * This is where the creation of TradeManagementObject takes place, either for a single trade or for a collection of trades.
     */
    public void run()
    {
    	TradeManagementObject tmo = null;	
        try
        {
            // collection of trades
            if(triplets != null)
            {
            	// Each triplet has its own try, so an exception on one triplet is logged and the
            	// triplets after it are still processed.
            	for (Triplet<Request, Trade, String> aTriplet : triplets)
            	{
            		   // These assignments must come before processTMO, which reads request, trade
            		   // and event from the fields rather than from parameters.
            		   request = aTriplet.first;
            		   trade = aTriplet.second;
            		   event = aTriplet.third;
            		   try
            		   {
            		       tmo = messageBuilder.createTradeMessage(request, trade, event, additionalParams);
                           processTMO(tmo);
            		   }
            		   catch (Exception e)
            		   {
            		       log.error("TradeMonitorMessageDispatcher.run.ERROR : Error while sending deal state change update. Trade : " + trade, e);
            		       MessageLogger.getInstance().log("MONITORING", "WorkflowMonitorMessageDispatcher.run()", "Message was not send to Monitoring Server. TXID [" + trade.getTransactionID() + "] " + e + " [" + e.getMessage() + "]", null);
            		   }
            	}
            }
            else // single trade
            {
            	AlertCheckC.callback("Accept.Monitor");
				if (request != null)
				{
					// Requests classified RFQ use rfsMessageBuilder; any other classification, or
					// a null request, uses messageBuilder.
					String reqClsf = request.getRequestClassification().getShortName();
					if (reqClsf.equalsIgnoreCase("RFQ"))
					{
						tmo = rfsMessageBuilder.createTradeMessage(request, trade, event, additionalParams);
					}
					else
					{
						tmo = messageBuilder.createTradeMessage(request, trade, event, additionalParams);
					}
				}
				else
				{
					tmo = messageBuilder.createTradeMessage(request, trade, event, additionalParams);
				}
				processTMO(tmo);
            }
        }
        catch (Exception e)
        {
            // Reached from the single-trade path, or if iterating the list itself fails;
            // per-triplet failures are caught inside the loop.
            log.error("TradeMonitorMessageDispatcher.run.ERROR : Error while sending deal state change update. Trade : " + trade, e);
            MessageLogger.getInstance().log("MONITORING", "WorkflowMonitorMessageDispatcher.run()", "Message was not send to Monitoring Server. TXID [" + trade.getTransactionID() + "] " + e + " [" + e.getMessage() + "]", null);
        }
    }
    
    
    private void processTMO(TradeManagementObject tmo) throws IOException 
    {
        Notification notif = null;
        // A null object from the builder means nothing is sent and no tick is published.
        if(tmo  != null)
        {
            Organization cptyAOrg = ISCommonUtilC.getCounterpartyAOrganization(trade);
            Organization cptyABrokerOrg = ISCommonUtilC.getCounterpartyABrokerOrganization(trade);
            
            tmo.setCptyAOrg(cptyAOrg != null ? cptyAOrg.getShortName() : null);
            tmo.setBrokerForCptyA(cptyABrokerOrg != null ? cptyABrokerOrg.getShortName() : null);
            
            // Warm-up requests mark the object as warm-up, and further down they are never routed
            // to the split topics.
            if(request != null && ISCommonUtilC.isWarmUpObject(request))
                ISCommonUtilC.setAsWarmUpObject(tmo);
            
                notif = new Notification("STORE", tmo, System.currentTimeMillis());
                notif.setUserData(tmo);
                
                Map<String, String> properties =  new HashMap<String, String>();
                // Both values are null when the trade has no counterparty A or broker
                // organization; the HashMap keeps the key with a null value.
                properties.put("Organization", cptyAOrg != null ? cptyAOrg.getShortName() : null);
                properties.put("BrokerOrganization", cptyABrokerOrg != null ? cptyABrokerOrg.getShortName() : null);
                
                // The dedicated trade topic is used only when the config flag is on and a topic
                // name is configured; otherwise the monitor's default send is used.
                if(iscm.isSeparateJmsTradeTopic() && tradeJmsTopic != null)
                {
                    if(log.isDebugEnabled())
                        log.debug("Send TMO to GM using TRADE topic: " + tradeJmsTopic + " with DeliveryMode: " + iscm.getTradeReportDeliveryMode() + " and ttl: " +iscm.getTradeTimeToLive());
                    
                    // With splitting, the topic gets a numeric suffix from getMeId in the range 0
                    // to 9, so messages with the same correlation key always go to the same topic;
                    // for example, topic T with id 3 becomes T3.
                    if(iscm.isUseMultipleTradeTopic() && isSplitNeeded() && !ISCommonUtilC.isWarmUpObject(request))
                    	monitor.sendNotification(notif, properties, tradeJmsTopic + getMeId(tmo.getCorelationId(), tmo.getOrderID()), tradeBroker, iscm.getTradeReportDeliveryMode(), iscm.getTradeTimeToLive());
                    else
                    	monitor.sendNotification(notif, properties, tradeJmsTopic, tradeBroker, iscm.getTradeReportDeliveryMode(), iscm.getTradeTimeToLive());
                }
                else
                {
                    monitor.sendNotification(notif, properties);
                }

				if (gridMonitorMessage.isInfoEnabled())
                    gridMonitorMessage.info("TradeMonitorMessageDispatcher.run.INFO : Sent notification for event : " + event + ",name : " + tmo.getName());
                
                if(gridMonitorMessage.isDebugEnabled())
                    gridMonitorMessage.debug("TradeMonitorMessageDispatcher.run.DEBUG : Sent notification for event : " + event + " tradeManagementObject : " + getValues(tmo));
                
                // A trade without a request is treated as having netting disabled.
                boolean nettingEnabled = trade.getRequest() != null ? trade.getRequest().isNettingEnabled() : false;
                // A tick is considered only for non-RFS objects in VERIFIED status, with netting
                // off and tick publishing enabled; the publish tick type then decides.
                if(!tmo.isRFS() && "VERIFIED".equals(tmo.getStatus()) && !nettingEnabled && tickerConfig.isTickEventPublishingEnabled()) {
                	boolean doPublish = false;
                	switch(tickerConfig.getPublishTickType()) {
                	case ALL:
                		doPublish = true;
                		break;
                	// CUSTOMER publishes only trades with no covered trade transaction id; MARKET
                	// publishes only when counterparty B is an external provider or an ECN; ALL
                	// publishes every trade that passed the checks above.
                	case CUSTOMER:
                		if(trade.getCoveredTradeTxId() == null) doPublish = true;
                		break;
                	case MARKET:
                		Organization cptyBOrg = ISCommonUtilC.getCounterpartyBOrganization(trade);
                		if(cptyBOrg.isExternalProvider() || cptyBOrg.isECN()) doPublish = true;
                		break;
                	}
                	
                	if(doPublish) {
            			String ccyPair = tmo.getCcyPair();
            			if(ccyPair != null) {
                			// A pair carrying a '#' suffix is cut to its first seven characters,
                			// so "EUR/USD#2" becomes "EUR/USD" before the buffer lookup.
                			if(ccyPair.lastIndexOf('#') != -1)
                				ccyPair = ccyPair.substring(0, 7);
            				
                			// Only pairs the ticker config knows, with a buffer key index other
                			// than -1, are published.
                			if(tickerConfig.getBufferKeyIndex(ccyPair) != -1)
                				tickerPublisher.publishEvent(new TradeTickEvent(ccyPair, Double.valueOf(tmo.getRate()), tmo.isBuy(), tmo.getExecutionTime(), tmo.getName()));
                		}
                	}
                }
        }
    }
    
    static String BROKER = "BROKER";
    private boolean isSplitNeeded()
    {
    	// Splitting is turned off for any topic name that contains "BROKER".
    	return tradeJmsTopic.contains(BROKER) ? false : true;
    }
    /**
     * Number of split topics; with this value getMeId returns 0 to 9.
     */
    private int numberOfTopics = 10;

	private int getMeId(String coId, String orderid)
	{
		    String cId = getCorelationId(coId, orderid);
		    int me=0;
		    try
		    {
		    	// The remainder lies between -9 and 9, and Math.abs maps it to 0..9; for example,
		    	// a hash of -27 gives -7, then 7. If cId is null the call throws, the error is
		    	// logged, and 0 is returned.
		    	me=Math.abs(cId.hashCode() % numberOfTopics) ;
		    }
		    catch(Exception e)
		    {
		    	log.error("exception in TradeMonitorMessageDispatcher.getMeId",e);
		    }
		    return me;
	}
	 
	private String getCorelationId(String coId, String orderid)
	{
		 String retval=null;
		  	// With no correlation id, the order id is used, cut before its last 'C'; for example,
		  	// "1234C5" gives "1234", and an order id with no 'C' is kept whole.
		  	if(coId==null || "".equals(coId))
		 	{
		 		retval=orderid;
		 		if(retval!=null && retval.lastIndexOf('C')!=-1)
		 			retval=retval.substring(0,retval.lastIndexOf('C'));
		 		
		 	}
		 	else
		 		retval=coId;
		 	return retval;
	}
    
    public String getValues(TradeManagementObject tmo) {
    	//only called from a debug statement
    	return tmo.serialize();
    }
    
}
