/*
 * Request message contract for a trade, carrying org, legal entity and user short names, stream
 * and provider ids, amount, rate, side, currencies, dates, state, originator ids and batch
 * position. Only getters and setters are declared, so any validation or encoding of these values
 * is left to implementations.
 */
package com.galtaren.is.message;

import java.util.Date;

/**
 * Interface that represents a trade request message
 */

public interface TradeRequest
    extends RequestMessage {
  
	/**
	 * BUY and OPEN both equal 1 and SELL and SUBMITTED both equal 2, so an int such as 1 cannot
	 * tell on its own which pair it came from.
	 */
	public static final int BUY = 1;
  public static final int SELL = 2;
  public static final int OPEN = 1;
  public static final int SUBMITTED = 2;

  String getOrgShortName();

  void setOrgShortName(String orgShortName);

  String getLeShortName();

  void setLeShortName(String leShortName);

  String getUserShortName();

  void setUserShortName(String userShortName);

  String getExternalOrgName();

  void setExternalOrgName(String externalOrgName);

  String getStreamId();

  void setStreamId(String streamId);

  String getTradeId();

  void setTradeId(String tradeId);

  String getProviderQuoteId();

  void setProviderQuoteId(String providerQuoteId);

  String getProviderShortName();

  void setProviderShortName(String providerShortName);

  double getAmount();

  void setAmount(double amount);

  double getRate();

  void setRate(double rate);

	/**
	 * Side is a plain int with no range check in this contract; the BUY and SELL constants give 1
	 * and 2.
	 */
	public int getBuySell();

	public void setBuySell(int buySell);

  String getBaseCcy();

  void setBaseCcy(String baseCcy);

  String getVariableCcy();

  void setVariableCcy(String variableCcy);

  String getDealtCcy();

  void setDealtCcy(String dealtCcy);

  Date getValueDate();

  void setValueDate(Date valueDate);

  Date getTradeDate();

  void setTradeDate(Date tradeDate);

  /**
   * State is also a plain int; OPEN is 1 and SUBMITTED is 2, the same numbers as BUY and SELL.
   */
  int getState();

  void setState(int state);

  Date getTradeEntryDate();

  void setTradeEntryDate(Date tradeEntryDate);

  String getTraderExternalId();

  void setTraderExternalId(String traderExternalId);

  String getOriginatingUser();

  void setOriginatingUser(String originatingUser);

  String getOriginatingCpty();

  void setOriginatingCpty(String originatingCpty);

  public void setOriginatingOrderId(String orderId);

  public String getOriginatingOrderid();

  public String getOrderTxnId();

  public void setOrderTxnId(String orderTxnId);

  public String getTakerReferenceId();

  public void setTakerReferenceId(String takerReferenceId);

  public void setOriginatingDealId(String originatingDealId);

  public String getOriginatingDealId();

  public String getBatchNumber();

  public void setBatchNumber(String batchNumber);

  /**
   * Total and sequence number are shorts, so each holds at most 32767, unlike the String batch
   * number.
   */
  public short getTotalInBatch();

  public void setTotalInBatch(short batchNumber);

  public short getSeqNo();

  public void setSeqNo(short batchNumber);
}
