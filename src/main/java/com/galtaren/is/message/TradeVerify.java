/*
 * Contract for a trade response that also carries the provider's trade id, a value date, and the
 * accepted amount, price and settled amount.
 */
package com.galtaren.is.message;

import java.util.Date;

public interface TradeVerify extends TradeResponse {

	String getProviderTradeId();

	void setProviderTradeId(final String providerTradeId);

	Date getValueDate();

	void setValueDate(final Date valueDate);

	double getAcceptedAmount();

	void setAcceptedAmount(final double acceptedAmount);

	double getAcceptedPrice();

	void setAcceptedPrice(final double acceptedPrice);

	double getAcceptedSettledAmount();

	void setAcceptedSettledAmount(final double acceptedSettledAmount);
	
}
