package com.galtaren.is.management.monitor;

import com.galtaren.finance.dealing.Request;
import com.galtaren.finance.trade.Trade;
import com.galtaren.util.Triplet;

import java.util.List;
import java.util.Map;

/**
 * This class is used for monitoring the trade/request/verification workflow events.
 * It creates a dispatcher to send the message to Monitoring, for example, about verification of the trade. 
 * It contains the WorkflowRuntimeMonitor instance and is also a WorkflowRuntimeMonitorMBean exposed as an MBean
 */
public class WorkflowRuntimeMonitor extends RuntimeMonitor implements WorkflowRuntimeMonitorMBean
{
    /**
     * A single instance is created and started when the class is loaded. The constructor is
     * private, so getInstance is the only way to reach it.
     */
    private static WorkflowRuntimeMonitor _workflowRuntimeMonitor =  new WorkflowRuntimeMonitor();
   
    static
    {
        _workflowRuntimeMonitor.start();
    }

    private WorkflowRuntimeMonitor()
    {
        super();
    }

    /**
     * Get the current instance of WorkflowRuntimeMonitor.
     * @return WorkflowRuntimeMonitor
     */
    public static WorkflowRuntimeMonitor getInstance()
    {
        return _workflowRuntimeMonitor;
    }

    /**
     * This method can be used for sending the trade details to the Monitoring server.
     * If additionalParameters is unused, it can be null.
     * 
     * @input Request - request associated with the trade
     * @input Trade - the trade object
     * @input event - the event for which the notification is to be used
     * @input additionalParameters - (optional) additional parameters for building the message.
     */
    public void notifyWorkflowEvent(Request request, Trade trade, String event,Map <String,Object> additionalParams)
    {
        try
        {
            if (log.isDebugEnabled())
            {
                log.debug("WorkflowRuntimeMonitor.notifyWorkflowEvent.DEBUG : notify workflow event : " + event + " trade : " + trade);
            }           
            // Failures to queue are logged and not passed back to the caller.
            notificationExecutor.execute(new TradeMonitorMessageDispatcher(request, trade, event, this,additionalParams));
        }catch(Exception ie)
        {
            log.error("WorkflowRuntimeMonitor.notifyWorkflowEvent.ERROR. Trade : " + trade, ie);
        }
    }
    
    /**
     * This method can be used for sending the details of a collection of trades to the Monitoring server.
     * If additionalParameters is unused, it can be null.
     * 
     * @input List<Triplet<Request, Trade, String>> - Request / Trade / Event associated with the trade in a Triplet Collection
     * @input additionalParameters - (optional) additional parameters for building the messages.
     */
    public void notifyWorkflowEvent(List<Triplet<Request, Trade, String>> triplets, Map<String, Object> additionalParams)
    {
    	// A null list is logged and dropped. An empty list still queues a dispatcher, which then
    	// sends nothing.
    	if(triplets != null)
    	{
	    	try
	        {
	            if (log.isDebugEnabled())
	            {
	            	 log.debug("WorkflowRuntimeMonitor.notifyWorkflowEvent.DEBUG : notify workflow for Collection : " + triplets.toString());
	            }           
	            notificationExecutor.execute(new TradeMonitorMessageDispatcher(triplets, this, additionalParams));
	        }
	        catch(Exception ex)
	        {
	        	log.error("WorkflowRuntimeMonitor.notifyWorkflowEvent.ERROR. Trade Collection : " + triplets.toString(), ex);
	        }
        }
    	else
    		log.info("WorkflowRuntimeMonitor.notifyWorkflowEvent.INFO : Request-Trade-Event Triplet List was null.");
    }
}
