/*
 * Central creation point for message objects: every public static newX method forwards to a
 * protected newX_ method on the shared instance, and that method returns the concrete
 * implementation, so callers only see interface types. Because instance is a protected static
 * field and the _ methods are protected, a subclass can be placed in instance to supply different
 * implementations without changing callers. The static block fills instance before any static
 * factory method can run, since Java initializes the class on first access.
 */
package com.galtaren.is.message;

import com.galtaren.is.message.rfs.RFSResponseMessage;
import com.galtaren.is.message.rfs.RFSResponseMessageC;
import com.galtaren.is.message.rfs.RFSSubscribe;
import com.galtaren.is.message.rfs.RFSSubscribeC;
import com.galtaren.is.message.rfs.RFSTradePending;
import com.galtaren.is.message.rfs.RFSTradePendingC;
import com.galtaren.is.message.rfs.RFSTradeReject;
import com.galtaren.is.message.rfs.RFSTradeRejectC;
import com.galtaren.is.message.rfs.RFSTradeRequest;
import com.galtaren.is.message.rfs.RFSTradeRequestC;
import com.galtaren.is.message.rfs.RFSTradeVerify;
import com.galtaren.is.message.rfs.RFSTradeVerifyC;
import com.galtaren.is.message.rfs.RFSUnsubscribe;
import com.galtaren.is.message.rfs.RFSUnsubscribeC;
import com.galtaren.message.ErrorMessage;
import com.galtaren.message.ErrorMessageC;

/**
 * This class provides a factory to create message objects. This gives either the client
 * or server a single location to get or create new messages, but obscures from these
 * locations the actual implementation that is instantiated.
 */

public class MessageFactory extends com.galtaren.message.MessageFactory {

     /**
      * Shared object that every static factory method dispatches through; the static block below
      * sets it, and subclasses can reassign it because it is protected, which changes the classes
      * returned by every later call.
      */
     protected static MessageFactory instance = null;

     static {
         instance = new MessageFactory();
     }

    /**
     * Protected so outside code cannot create a second factory, while subclasses can still call it
     * when building a replacement for instance.
     */
    protected MessageFactory(){  }

    public static ProviderStatus newProviderStatus(){ return instance.newProviderStatus_(); }
    protected ProviderStatus newProviderStatus_(){ return new ProviderStatusC(); }

    public static MarketRateSubscribe newMarketRateSubscribe(){ return instance.newMarketRateSubscribe_();}
    protected MarketRateSubscribe newMarketRateSubscribe_(){ return new MarketRateSubscribeC();}

    public static MarketRateUnsubscribe newMarketRateUnsubscribe(){ return instance.newMarketRateUnsubscribe_();}
    protected MarketRateUnsubscribe newMarketRateUnsubscribe_(){ return new MarketRateUnsubscribeC();}

    /**
     * The bid and offer element counts are passed unchanged to the MarketRateC constructor; this
     * method does not check them.
     */
    public static MarketRate newMarketRate( int noOfBidElements, int noOfOfferElements ) { return instance.newMarketRate_( noOfBidElements, noOfOfferElements ); }
    protected MarketRate newMarketRate_( int noOfBidElements, int noOfOfferElements ) { return new MarketRateC( noOfBidElements, noOfOfferElements ); }

    public static MarketRate newMarketRate(){ return instance.newMarketRate_(); }
    /**
     * Goes back through the static method, so the counts of one bid and one offer reach whatever
     * object instance holds, which need not be this one if a subclass was installed.
     */
    protected MarketRate newMarketRate_(){ return newMarketRate(1,1); }

    /**
     * Unlike newMarketRate(), the no-argument delete variant uses MarketRateDeleteC's own
     * no-argument constructor instead of passing counts of one and one.
     */
    public static MarketRate newMarketRateDelete(){ return instance.newMarketRateDelete_(); }
    protected MarketRate newMarketRateDelete_(){ return new MarketRateDeleteC(); }

    public static MarketRate newMarketRateDelete( int noOfBidElements, int noOfOfferElements ) { return instance.newMarketRateDelete_( noOfBidElements, noOfOfferElements ); }
    protected MarketRate newMarketRateDelete_( int noOfBidElements, int noOfOfferElements ) { return new MarketRateDeleteC( noOfBidElements, noOfOfferElements ); }

    public static MarketDataWithdraw newMarketDataWithdraw() { return instance.newMarketDataWithdraw_(); }
    protected MarketDataWithdraw newMarketDataWithdraw_() { return new MarketDataWithdrawC(); }

    public static ResponseMessage newResponseMessage(){ return instance.newResponseMessage_(); }
    protected ResponseMessage newResponseMessage_(){ return new ResponseMessageC(); }

    public static TradeRequest newTradeRequest(){ return instance.newTradeRequest_(); }
    protected TradeRequest newTradeRequest_(){ return new TradeRequestC(); }

    public static TradeVerify newTradeVerify(){ return instance.newTradeVerify_(); }
    protected TradeVerify newTradeVerify_(){ return new TradeVerifyC(); }

    public static TradeReject newTradeReject(){ return instance.newTradeReject_(); }
    protected TradeReject newTradeReject_(){ return new TradeRejectC(); }

    public static BrokerOrderRequest newBrokerOrderRequest(){ return instance.newBrokerOrderRequest_(); }
    /**
     * Here the returned type itself is constructed, so there is no separate implementing class to
     * swap; the same holds for newBrokerOrderResponse_ below.
     */
    protected BrokerOrderRequest newBrokerOrderRequest_(){ return new BrokerOrderRequest(); }

    public static BrokerOrderResponse newBrokerOrderResponse(){ return instance.newBrokerOrderResponse_(); }
    protected BrokerOrderResponse newBrokerOrderResponse_(){ return new BrokerOrderResponse(); }

    public static MarketRateSideRate newMarketRateSideRate(){ return instance.newMarketRateSideRate_(); }
    protected MarketRateSideRate newMarketRateSideRate_(){ return new MarketRateSideRateC(); }

    public static StreamUpdate newStreamUpdate(){return instance.newStreamUpdate_();}
    protected StreamUpdate newStreamUpdate_(){return new StreamUpdateC();}

    public static TradeResponses newTradeResponses(){return instance.newTradeResponses_();}
    protected TradeResponses newTradeResponses_(){return new TradeResponsesC();}

    public static LoginMessage newLoginMessage(){return instance.newLoginMessage_();}
    protected LoginMessage newLoginMessage_(){return new LoginMessageC();}

    public static TradePending newTradePending(){return instance.newTradePending_();}
    protected TradePending newTradePending_(){return new TradePendingC();}

  	public static TradeStatusResponse newTradeStatusResponse(){return instance.newTradeStatusResponse_();}
    protected TradeStatusResponse newTradeStatusResponse_(){ return new TradeStatusResponseC(); }

    /**
     * RFS messages come from the rfs subpackage but use the same static-to-protected forwarding as
     * the rest.
     */
    public static RFSSubscribe newRFSSubscribe(){return instance.newRFSSubscribe_();}
    protected RFSSubscribe newRFSSubscribe_(){ return new RFSSubscribeC(); }

    public static RFSUnsubscribe newRFSUnsubscribe(){return instance.newRFSUnsubscribe_();}
    protected RFSUnsubscribe newRFSUnsubscribe_(){ return new RFSUnsubscribeC(); }

    public static RFSTradeRequest newRFSTradeRequest(){return instance.newRFSTradeRequest_();}
    protected RFSTradeRequest newRFSTradeRequest_(){ return new RFSTradeRequestC(); }

    public static RFSTradeVerify newRFSTradeVerify(){return instance.newRFSTradeVerify_();}
    protected RFSTradeVerify newRFSTradeVerify_(){ return new RFSTradeVerifyC(); }

    public static RFSTradeReject newRFSTradeReject(){return instance.newRFSTradeReject_();}
    protected RFSTradeReject newRFSTradeReject_(){ return new RFSTradeRejectC(); }

    public static RFSTradePending newRFSTradePending(){return instance.newRFSTradePending_();}
    protected RFSTradePending newRFSTradePending_(){ return new RFSTradePendingC(); }

    public static RFSResponseMessage newRFSResponse(){return instance.newRFSResponse_();}
    protected RFSResponseMessage newRFSResponse_(){ return new RFSResponseMessageC(); }

    public static ErrorMessage newErrorMessage() { return instance.newErrorMessage_(); }
    /**
     * Each error message gets the IS error-message resource bundle name before it is returned, so
     * no caller has to set it.
     */
    protected ErrorMessage newErrorMessage_() {
        ErrorMessage em = new ErrorMessageC();
        em.setResourceBundleName("com.galtaren.is.properties.ISErrorMessages");
        return em;
    }
}
