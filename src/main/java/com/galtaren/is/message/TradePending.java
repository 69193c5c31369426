package com.galtaren.is.message;

/**
 * Interface that represent a pending trade.
 */

public interface TradePending extends TradeResponse {

}
