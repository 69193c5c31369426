/*
 * Exposes a single-leg trade read-only. It reaches its order and its match both as objects
 * (getOrderRequest, getMatchEvent) and as DealingModelRefs (getOrderRequestRef, getMatchEventRef),
 * but reaches netted trades only by reference. Created, modified and execution times are primitive
 * longs, while the trade date is a boxed Long.
 */
package com.galtaren.model.dealing;

import com.galtaren.finance.counterparty.LegalEntity;
import com.galtaren.finance.counterparty.TradingParty;
import com.galtaren.finance.currency.Currency;
import com.galtaren.finance.currency.CurrencyPair;
import com.galtaren.model.dealing.descriptor.CoveredTradeDescriptor;
import com.galtaren.model.dealing.descriptor.OriginatingTradeDescriptor;
import java.util.List;

/**
 * A single-leg trade of the dealing model.
 */
public interface SingleLegTrade extends DealingModel {

    Currency getBaseCurrency();
    String getCounterpartyALEI();
    String getCounterpartyBLEI();
    CoveredTradeDescriptor getCoveredTrade();
    long getCreatedTime();
    CurrencyPair getCurrencyPair();
    Currency getDealtCurrency();
    TradeEventTimes getEventTimes();
    long getExecutionTime();
    String getExternalReferenceId();
    String getInternalRejectionReason();
    LegalEntity getLegalEntity();
    String getMakerOrderId();
    TradingParty getMakerPrimeBrokerTradingParty();
    String getMakerPrimeBrokerTradingPartyName();
    SingleLegOrderMatch getMatchEvent();
    DealingModelRef getMatchEventRef();
    long getModifiedTime();
    String getNetTradeId();
    /**
     * Holds refs, not trades; each DealingModelRef.getObject returns a DealingModel, which must be
     * cast to SingleLegTrade before its trade getters can be called.
     */
    List<DealingModelRef> getNettedTradeRefs();
    SingleLegOrder getOrderRequest();
    DealingModelRef getOrderRequestRef();
    OriginatingTradeDescriptor getOriginatingTrade();
    String getRejectionReason();
    State getState();
    TradingParty getTakerPrimeBrokerTradingParty();
    String getTakerPrimeBrokerTradingPartyName();
    /**
     * Boxed, so unlike the long times it can be null, and unboxing it without a check throws
     * NullPointerException.
     */
    Long getTradeDate();
    TradeLeg getTradeLeg();
    TradingParty getTradingParty();
    String getUPI();
    String getUSI();
    boolean isAutoCancelled();
    boolean isInternalRejection();
}
