/*
 * Declares a message that carries one order step through a workflow. It bundles an event name, an
 * arbitrary object, the order request, the collected execution responses and order book messages,
 * and a status string. Responses and book messages can be replaced as whole collections or
 * appended one at a time.
 */
package com.galtaren.is.message.orders;

import com.galtaren.is.message.ISMessage;

import java.util.Collection;

public interface OrderWorkflowMessage extends ISMessage
{
    /**
     * These status strings are declared here; setStatus takes any string and does not check it
     * against them.
     */
    public final static String SUCCESS = "Success";
    public final static String FAILURE = "Failure";

    public String getEvent();

    public void setEvent(String event);

    public Object getObject();
    public void setObject(Object object);

    public OrderMessage getOrderRequest();

    public void setOrderRequest(OrderMessage orderRequest);

    public Collection getOrderResponses();

    public void setOrderResponses(Collection orderResponses);

    /**
     * Adds one response to the collection that getOrderResponses returns.
     */
    public void addOrderResponse(OrderExecutionResponse orderResponse);

    public Collection getOrderBookMessages();

    public void setOrderBookMessages(Collection orderBookMessages);

    public void addOrderBookMessage(OrderBookMessage orderBookMessage);

    public void setStatus(String status);

    public String getStatus();

}
