/*
 * Order message contract on top of RequestMessage: identity, currencies, amount and rate, plus
 * int-coded properties whose values come from the constant groups declared here. Several groups
 * reuse the same numbers, so a value only has meaning together with the property it was set on.
 */
package com.galtaren.is.message;

import com.galtaren.persistence.ExternalSystem;

import java.util.Date;
import java.util.List;

public interface OrderRequest extends RequestMessage {
  /**
   * Values for setBuySell.
   */
  public static final int BUY = 1;
  public static final int SELL = 2;
  /**
   * Values for setOrderType, running from 1 to 4.
   */
  public static final int PRICE_TAKING = 1;
  public static final int WORK_THE_BALANCE = 2;
  public static final int LIMIT = 3;
  public static final int BATCH = 4;
  /**
   * Values for setTimeInForce; they share 1 and 2 with BUY and SELL, so the property decides the
   * meaning.
   */
  public static final int IMMEDIATE_OR_CANCEL = 1;
  public static final int GOOD_TILL_CANCEL = 2;
  /**
   * Values for setMakerTaker.
   */
  public static final int MAKER = 1;
  public static final int TAKER = 2;
  /**
   * Values for setLocation.
   */
  public static final int LOCAL = 1;
  public static final int SERVER = 2;

  /**
   * Values for setStatus; no constant here uses 3 or 4, so the numbers go from NO_MATCH = 2 to
   * PARTIAL_MATCH = 5.
   */
  public static final int OPEN = 1;
  public static final int NO_MATCH = 2;
  public static final int PARTIAL_MATCH = 5;
  public static final int FULL_MATCH = 6;

  public String getOrderId();
  public void setOrderId(String orderId);

  public String getUserShortName();
  public void setUserShortName(String userShortName);

  public String getOrgShortName();
  public void setOrgShortName(String orgShortName);

  public int getStatus();
  public void setStatus(int status);

  public String getBaseCurrency();
  public void setBaseCurrency(String baseCurrency);

  public String getVariableCurrency();
  public void setVariableCurrency(String variableCurrency);

  public double getOrderAmount();
  public void setOrderAmount(double orderAmount);

  public double getOrderRate();
  public void setOrderRate(double orderRate);

  /**
   * Read-only: the interface has no setters for these two.
   */
  public double getAverageAcceptanceRate();
  public double getAcceptedAmount();

  public int getOrderType();
  public void setOrderType(int orderType);

  public int getBuySell();
  public void setBuySell(int buySell);

  public int getTimeInForce();
  public void setTimeInForce( int timeinForce);

  /**
   * Expiration can be given as a Date or as a long millisecond value; these are separate method
   * pairs, and the interface does not say how they relate.
   */
  public Date getExpiration();
  public void setExpiration(Date expiration);

  public long getExpirationMS();
  public void setExpirationMS(long expirationms);

  public int getMakerTaker();
  public void setMakerTaker(int makerTaker);

  public int getLocation();

  public long getVerificationTimeoutMs();
  public void setVerificationTimeoutMs(long valMs);

  public String getDealtCcy();
  public void setDealtCcy(String dealtCcy);

  public void setLocation(int location);

  public List getTradeRequests();
  public void addTradeRequest(TradeRequest tradeRequest);
  
  public ExternalSystem getChannel();
  public void setChannel(ExternalSystem ex);
}
