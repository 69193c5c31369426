package com.galtaren.is.message;

/**
 * This is used as a response to an order request that was sent through to a broker
 */
public interface OrderResponse extends ResponseMessage {

    /**
     * Ties the response to the order it answers.
     */
    public String getOrderId();
    public void setOrderId(String orderId);

}
