package com.galtaren.is.message;

/**
 * Interface that represents a trade rejected by the provider.
 */

public interface TradeReject extends TradeResponse {

  /**
   * Rejection details: reason code and text, plus the amount rejected.
   */
  String getReasonCode();

  void setReasonCode(String reasonCode);

  String getReasonDescription();

  void setReasonDescription(String reasonDescription);

  double getRejectedAmount();

  void setRejectedAmount(double rejAmount);
}
