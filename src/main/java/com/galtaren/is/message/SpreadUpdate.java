/*
 * Market data response contract carrying a spread change as old and new ask and bid spreads, each
 * a double in pips.
 */
package com.galtaren.is.message;

public interface SpreadUpdate extends MarketDataResponse {

  double getOldAskSpreadInPips();
  void setOldAskSpreadInPips(double oldAskSpreadInPips);
  double getOldBidSpreadInPips();
  void setOldBidSpreadInPips(double oldBidSpreadInPips);
  double getNewAskSpreadInPips();
  void setNewAskSpreadInPips(double newAskSpreadInPips);
  double getNewBidSpreadInPips();
  void setNewBidSpreadInPips(double newBidSpreadInPips);
}
