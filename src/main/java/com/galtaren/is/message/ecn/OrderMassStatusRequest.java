package com.galtaren.is.message.ecn;

/**
 * A request for the status of all orders of a kind (OrderConstants.ORDER_MASS_STATUS_REQTYPE_*); the execution reports answer with its id (OrderExecutionResponse.getMassStatusRequestId).
 */
public interface OrderMassStatusRequest extends OrderMessage
{
}
