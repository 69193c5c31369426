/*
 * Contract for a query picked by name, such as the constants below, with a map of serializable
 * criteria added one key and value at a time.
 */
package com.galtaren.is.message;

import java.io.Serializable;
import java.util.Map;

public interface NamedQuery {

  public static final String TRADING_REALTIONSHIPS_QUERY = "TradingRelationships";
  public static final String ORDERS_QUERY = "Orders";
  public static final String RATE_CONVENTION_QUERY = "RateConvention";

  public String getQueryName();
  public void setQueryName();

  public Map getCriteria();
  public void setCriteria(Serializable key, Serializable value);

}
