/*
 * Remote EJB interface through which request messages reach the adaptor: rate and RFS
 * subscriptions, trade and RFS quote acceptance, broker and ECN order submission, order
 * cancellation and status queries, and login. Every operation takes one typed message and returns
 * a ResponseMessage. Any operation may throw RemoteException, because each call crosses the EJB
 * remote boundary.
 */
package com.galtaren.adaptor.request.ejb;

import com.galtaren.is.message.BrokerOrderRequest;
import com.galtaren.is.message.LoginMessage;
import com.galtaren.is.message.MarketRateSubscribe;
import com.galtaren.is.message.MarketRateUnsubscribe;
import com.galtaren.is.message.ResponseMessage;
import com.galtaren.is.message.TradeRequest;
import com.galtaren.is.message.ecn.OrderCancelRequest;
import com.galtaren.is.message.ecn.OrderMassCancelRequest;
import com.galtaren.is.message.ecn.OrderMassStatusRequest;
import com.galtaren.is.message.ecn.OrderStatusRequest;
import com.galtaren.is.message.ecn.OrderSubmitRequest;
import com.galtaren.is.message.rfs.RFSSubscribe;
import com.galtaren.is.message.rfs.RFSTradeRequest;
import com.galtaren.is.message.rfs.RFSUnsubscribe;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface RequestService extends EJBObject
{
    /**
     * Shared name constant for the service's registration; as an interface field it is implicitly
     * public, static and final.
     */
    public static final String REGISTERED_NAME = "AdaptorRequestServiceSingleton";

    public ResponseMessage startSubscription(MarketRateSubscribe rateSubscribe) throws RemoteException;

    public ResponseMessage stopSubscription(MarketRateUnsubscribe rateUnsubscribe) throws RemoteException;

    /**
     * quoteAccepted is overloaded. The argument's static type, TradeRequest or RFSTradeRequest,
     * picks the method at compile time, so a caller holding a common supertype must cast first.
     */
    public ResponseMessage quoteAccepted(TradeRequest tradeRequest) throws RemoteException;

    public ResponseMessage submitBrokerOrder(BrokerOrderRequest brokerOrderRequest) throws RemoteException;

    public ResponseMessage login(LoginMessage loginMessage) throws RemoteException;

    public ResponseMessage startRFSSubscription(RFSSubscribe rfsSubscribe) throws RemoteException;

    public ResponseMessage stopRFSSubscription(RFSUnsubscribe rfsUnsubscribe) throws RemoteException;

    public ResponseMessage quoteAccepted(RFSTradeRequest rfsTradeRequest) throws RemoteException;

    public ResponseMessage submitOrder(OrderSubmitRequest orderSubmitRequest) throws RemoteException;

    public ResponseMessage cancelOrder(OrderCancelRequest orderCancelRequest) throws RemoteException;

    /**
     * The plural cancelOrders and queryOrders take mass-request messages, while the singular
     * cancelOrder and queryOrder take single-order requests.
     */
    public ResponseMessage cancelOrders(OrderMassCancelRequest orderMassCancelRequest) throws RemoteException;

    public ResponseMessage queryOrder(OrderStatusRequest orderStatusRequest) throws RemoteException;

    public ResponseMessage queryOrders(OrderMassStatusRequest orderMassStatusRequest) throws RemoteException;

}
