package com.galtaren.is.management.monitor;

import com.galtaren.finance.dealing.Request;
import com.galtaren.finance.trade.Trade;
import com.galtaren.management.trade.TradeManagementObject;

import java.util.Map;

/**
 * Creates a TradeManagementObject monitoring message for a request and trade.
 */
public interface TradeMonitorMessageBuilder {
    /**
     * Takes the request together with its trade. Extra message properties are keyed by String.
     */
    TradeManagementObject createTradeMessage(Request request, Trade trade,
                                             String exceptionNumber, Map<String,Object> messageProps);
}
