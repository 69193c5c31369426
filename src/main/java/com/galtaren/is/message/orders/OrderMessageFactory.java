/*
 * Builds every order message type behind its interface. Each public static method forwards to a
 * protected instance method on the shared current factory, and that method returns a new concrete
 * object. A subclass can override those methods to supply other implementations once it is
 * assigned to current. Callers keep the static calls and never name the concrete classes.
 */
package com.galtaren.is.message.orders;

public class OrderMessageFactory
{
    /**
     * Created when the class loads. Being protected and non-final, it can be replaced by a
     * subclass or by code in this package, which changes what all the static methods return from
     * then on.
     */
    protected static OrderMessageFactory current = new OrderMessageFactory();

    public static OrderSubmitRequest newOrderSubmitRequest()
    {
        return current._newOrderSubmitRequest();
    }

    protected OrderSubmitRequest _newOrderSubmitRequest()
    {
        return new OrderSubmitRequestC();
    }

    public static OrderInfoRequest newOrderInfoRequest()
    {
        return current._newOrderInfoRequest();
    }

    protected OrderInfoRequest _newOrderInfoRequest()
    {
        return new OrderInfoRequestC();
    }

    public static OrderReplaceRequest newOrderReplaceRequest()
    {
        return current._newOrderReplaceRequest();
    }

    protected OrderReplaceRequest _newOrderReplaceRequest()
    {
        return new OrderReplaceRequestC();
    }

    public static CancelOrderRequest newCancelOrderRequest()
    {
        return current._newCancelOrderRequest();
    }

    protected CancelOrderRequest _newCancelOrderRequest()
    {
        return new CancelOrderRequestC();
    }

    public static LockOrderRequest newLockOrderRequest()
    {
        return current._newLockOrderRequest();
    }

    protected LockOrderRequest _newLockOrderRequest()
    {
        return new LockOrderRequestC();
    }

    public static CancelAllOrdersRequest newCancelAllOrdersRequest()
    {
        return current._newCancelAllOrdersRequest();
    }

    protected CancelAllOrdersRequest _newCancelAllOrdersRequest()
    {
        return new CancelAllOrdersRequestC();
    }


    /**
     * The response and all three rejection types returned below are OrderExecutionResponseC
     * objects or its subclasses.
     */
    public static OrderExecutionResponse newOrderExecutionResponse()
    {
        return current._newOrderExecutionResponse();
    }

    protected OrderExecutionResponse _newOrderExecutionResponse()
    {
        return new OrderExecutionResponseC();
    }

    public static OrderCancelRejection newOrderCancelRejection()
    {
        return current._newOrderCancelRejection();
    }

    protected OrderCancelRejection _newOrderCancelRejection()
    {
        return new OrderCancelRejectionC();
    }

    public static OrderLockRejection newOrderLockRejection() {
      return current._newOrderLockRejection();
    }

    protected OrderLockRejection _newOrderLockRejection() {
      return new OrderLockRejectionC();
    }

    public static OrderReplaceRejection newOrderReplaceRejection() {
      return current._newOrderReplaceRejection();
    }

    protected OrderReplaceRejection _newOrderReplaceRejection() {
      return new OrderReplaceRejectionC();
    }

    public static OrderBookMessage newOrderBookMessage()
    {
        return current._newOrderBookMessage();
    }

    /**
     * The new book message has a null orders collection until setOrders is called.
     */
    protected OrderBookMessage _newOrderBookMessage()
    {
        return new OrderBookMessageC();
    }

  public static  OrderWorkflowMessage newOrderWorkflowMessage()
  {
    return current._newOrderWorkflowMessage();
  }

  protected  OrderWorkflowMessage _newOrderWorkflowMessage()
  {
    return new OrderWorkflowMessageC();
  }

  public static UnlockOrderRequest newUnlockOrderRequest()
  {
    return current._newUnlockOrderRequestC();
  }

  /**
   * Unlike the other hooks, this one is named with a trailing C. A subclass must override it under
   * this exact name, or the base implementation is still used.
   */
  protected UnlockOrderRequest _newUnlockOrderRequestC()
  {
    return new UnlockOrderRequestC();
  }

}
