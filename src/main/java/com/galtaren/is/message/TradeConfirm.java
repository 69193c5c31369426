/*
 * Trade response contract for a confirmation, adding the provider's trade id, a value date, and
 * the accepted amount and price as doubles.
 */
package com.galtaren.is.message;

import java.util.Date;

/**
 * Interface that represents a Trade confirmation
 */

public interface TradeConfirm extends TradeResponse {

  String getProviderTradeId();
  void setProviderTradeId(String providerTradeId);
  Date getValueDate();
  void setValueDate(Date valueDate);
  double getAcceptedAmount();
	void setAcceptedAmount(double acceptedAmount);
	double getAcceptedPrice();
	void setAcceptedPrice(double acceptedPrice);
}
