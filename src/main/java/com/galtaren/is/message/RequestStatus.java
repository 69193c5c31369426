/*
 * ISMessage carrying one trade id through its getter and setter.
 */
package com.galtaren.is.message;

public interface RequestStatus extends ISMessage {

  public String getTradeId();
  public void setTradeId( String tradeId );

}
