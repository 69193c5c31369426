/*
 * Carries one order workflow step as a mutable message: an event name, an arbitrary payload
 * object, the order request, and the execution responses and order book messages gathered for it,
 * plus a status string. The two collections stay null until first filled, and are then created
 * lazily as ArrayLists that each setter or add call grows in place.
 */
package com.galtaren.is.message.orders;

import com.galtaren.is.message.ISMessageC;

import java.util.ArrayList;
import java.util.Collection;

public class OrderWorkflowMessageC extends ISMessageC implements OrderWorkflowMessage {
	private String event;                            // <code>String</code> event
	private Object object;                           // <code>Object</code> object
	private OrderMessage orderRequest;
	/**
	 * Null until setOrderResponses or addOrderResponse runs, so getOrderResponses can return null.
	 */
	private Collection orderResponses;
	private Collection orderBookMessages;

	private String status;

	public OrderWorkflowMessageC() {
		super();
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String evt) {
		this.event = evt;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public OrderMessage getOrderRequest() {
		return orderRequest;
	}

	public void setOrderRequest(OrderMessage orderRequest) {
		this.orderRequest = orderRequest;
	}

	public Collection getOrderResponses() {
		return orderResponses;
	}

	/**
	 * Appends rather than replaces: calling it with [a] and then [b] leaves [a, b]. A null
	 * argument makes addAll throw NullPointerException.
	 */
	public void setOrderResponses(Collection responses) {
		if (orderResponses == null) {
			orderResponses = new ArrayList();
		}
		orderResponses.addAll(responses);
	}

	public void addOrderResponse(OrderExecutionResponse orderExecutionResponse) {
		if (orderResponses == null) {
			orderResponses = new ArrayList();
		}
		orderResponses.add(orderExecutionResponse);
	}

	public Collection getOrderBookMessages() {
		return orderBookMessages;
	}

	/**
	 * Same append behaviour as setOrderResponses; earlier order book messages are kept.
	 */
	public void setOrderBookMessages(Collection obMessages) {
		if (orderBookMessages == null) {
			orderBookMessages = new ArrayList();
		}
		orderBookMessages.addAll(obMessages);
	}
	public void addOrderBookMessage(OrderBookMessage orderBookMessage) {
		if (orderBookMessages == null) {
			orderBookMessages = new ArrayList();
		}
		orderBookMessages.add(orderBookMessage);
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * The status field is not included in this text.
	 */
	public String toString() {
		return "OrderWorkflowMessageC{" +
						"event='" + event + '\'' +
						", object=" + object +
						", orderRequest=" + orderRequest +
						", orderResponses=" + orderResponses +
						", orderBookMessages=" + orderBookMessages +
						'}';
	}
}
