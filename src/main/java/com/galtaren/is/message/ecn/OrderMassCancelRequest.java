package com.galtaren.is.message.ecn;

/**
 * A request to cancel all orders of a kind (OrderConstants.ORDER_MASS_CNCL_REQTYPE_*).
 */
public interface OrderMassCancelRequest extends OrderMessage
{
}
