/*
 * Declares a submit request that also names the order it replaces, by original external id and
 * order id.
 */
package com.galtaren.is.message.orders;

public interface OrderReplaceRequest extends OrderSubmitRequest {
  public String getOriginalExternalId();

  public void setOriginalExternalId(String originalExternalId);

  public String getOrderId();

  public void setOrderId(String orderId);
}
