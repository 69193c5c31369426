package com.galtaren.is.management.monitor;

import com.galtaren.finance.dealing.Request;
import com.galtaren.finance.trade.Trade;
import com.galtaren.util.Triplet;

import java.util.List;
import java.util.Map;

/**
 * This interface is exposed as an MBean.
 * It extends the RuntimeMonitorMBean and consists of methods for sending the trade/request/verification messages to the Monitoring Server.
 * 
 * The messages are sent using WorkflowRuntimeMonitor.
 */

public interface WorkflowRuntimeMonitorMBean extends RuntimeMonitorMBean
{
	/**
     * This method can be used for sending the trade details to the Monitoring server.
     * If additionalParameters is unused, it can be null.
     * 
     * @input Request - request associated with the trade
     * @input Trade - the trade object
     * @input event - the event for which the notification is to be used
     * @input additionalParameters - (optional) additional parameters for building the message.
     */
    void notifyWorkflowEvent(Request request, Trade trade, String event,Map <String,Object> additionalParameters);    
    
    /**
     * This method can be used for sending the details of a collection of trades to the Monitoring server.
     * If additionalParameters is unused, it can be null.
     * 
     * @input List<Triplet<Request, Trade, String>> - Request / Trade / Event associated with the trade in a Triplet Collection
     * @input additionalParameters - (optional) additional parameters for building the messages.
     */
    void notifyWorkflowEvent(List<Triplet<Request, Trade, String>> triplets,  Map<String, Object> additionalParams);
    
   
}
