/*
 * Declares an order message that names the order to cancel by its original external id and order
 * id.
 */
package com.galtaren.is.message.orders;

public interface CancelOrderRequest extends OrderMessage
{
    public String getOriginalExternalId();
    public void setOriginalExternalId(String originalExternalId);
    public String getOrderId();
    public void setOrderId(String orderId);
}
