/*
 * Message contract exposing a settable collection of trade responses carried in one message.
 */
package com.galtaren.is.message;

import java.util.Collection;

public interface TradeResponses extends ISMessage {

	public abstract Collection<TradeResponse> getTradeResponses();

	public abstract void setTradeResponses(
			final Collection<TradeResponse> tradeResponses);

}
