/*
 * Pending-trade response that adds nothing to TradeResponseC except its serialization version id.
 */
package com.galtaren.is.message;

/**
 * Implementation of TradePending interface
 */

public class TradePendingC
    extends TradeResponseC
    implements TradePending {

  public static final long serialVersionUID = -9084458157992681264L;
}
