/*
 * Pairs a NamedQuery with the result list returned for it.
 */
package com.galtaren.is.message;

import java.util.List;

public interface NamedQueryResult {

  public NamedQuery getNamedQuery();
  public void setNamedQuery(NamedQuery namedQuery);

  public List getResultSet();
  public void setResultSet(List resultSet);

}
