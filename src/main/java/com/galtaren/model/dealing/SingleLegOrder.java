/*
 * Exposes a single-leg order read-only; it extends OrderRequest, so the Type and RequestLeg named
 * here are the ones nested there. Related orders and trades are reached through descriptor types
 * (covered order, covered trade, originating order), each holding a DealingModelRef rather than
 * the object itself. The order keeps its own created, modified and expiry times as longs, separate
 * from OrderRequestEventTimes, and nests the enums for the stop-loss trigger side and the price
 * display.
 */
package com.galtaren.model.dealing;

import com.galtaren.finance.counterparty.LegalEntity;
import com.galtaren.finance.currency.Currency;
import com.galtaren.finance.currency.CurrencyPair;
import com.galtaren.model.dealing.descriptor.ClientDescriptor;
import com.galtaren.model.dealing.descriptor.CoveredOrderRequestDescriptor;
import com.galtaren.model.dealing.descriptor.CoveredTradeDescriptor;
import com.galtaren.model.dealing.descriptor.OriginatingOrderRequestDescriptor;
import com.galtaren.model.ems.EMSExecutionRule;
import com.galtaren.user.Organization;
import com.galtaren.user.User;
import java.util.List;

/**
 * A single-leg order of the dealing model.
 */
public interface SingleLegOrder extends OrderRequest {

    Currency getBaseCurrency();
    String getChannel();
    ClientDescriptor getClientDescriptor();
    String getClientName();
    String getClientReferenceId();
    String getClientVersion();
    Object getCoverExecutionDescriptor();
    String getCoveredOrderId();
    CoveredOrderRequestDescriptor getCoveredOrderRequest();
    CoveredTradeDescriptor getCoveredTrade();
    long getCreatedTime();
    CurrencyPair getCurrencyPair();
    Currency getDealtCurrency();
    int getExecutionFlags();
    Object getExecutionInstructions();
    EMSExecutionRule getExecutionRule();
    long getExpireTime();
    boolean getIsOrderPassive();
    LegalEntity getLegalEntity();
    double getMarketRange();
    String getMarketSnapshot();
    double getMaxShowAmount();
    long getModifiedTime();
    double getOrderAmount();
    OrderRequestEventTimes getOrderRequestEventTimes();
    /**
     * Boxed, unlike the other rates here, so it can return null; check before passing it to
     * MathUtil.round, which calls toString on its value and throws on null.
     */
    Double getOrderSpotRate();
    OrderStrategy getOrderStrategy();
    OrderTrigger getOrderTrigger();
    OrderVisibility getOrderVisibility();
    OrderVisibility.Type getOrderVisibilityType();
    Organization getOrganization();
    OriginatingOrderRequestDescriptor getOriginatingOrderRequest();
    List<String> getPreferredProviders();
    PriceDisplayType getPriceDisplayType();
    /**
     * RequestLeg is OrderRequest.RequestLeg, holding the side, the average rate, the USD amount
     * and the minimum fill.
     */
    RequestLeg getRequestLeg();
    State getState();
    StopLossTriggerType getStopLossTriggerType();
    TimeInForce getTimeInForce();
    /**
     * Resolves to the inherited OrderRequest.Type, so the value is one of MARKET, STOP or
     * STOPLIMIT.
     */
    Type getType();
    User getUser();
    boolean isLiftOrder();
    boolean isMaker();
    boolean isMarketRangeOrder();
    boolean isPersist();
    boolean isServerManaged();
    boolean isStopLossTriggered();

    /**
     * Has MID as well as BID and OFFER, so it has one value more than BidOfferMode, and a mapping
     * between the two must handle MID.
     */
    enum StopLossTriggerType { BID, OFFER, MID }
    enum PriceDisplayType { NONE, SPOT, FORWARD }
}
