package com.galtaren.is.message.rfs;

import java.util.Map;

/**
 * The interface <code>RFSTradeResponse</code> contains the abstract methods
 * that defines RFSTradeResponse metadata.
 */

public interface RFSTradeResponse extends RFSResponseMessage {

    public String getTradeId();

    public void setTradeId(String tradeId);

    public String getBaseCurrency();

    public void setBaseCurrency(String baseCurrency);

    public String getVariableCurrency();

    public void setVariableCurrency(String variableCurrency);

    /**
     * Installs a new empty SEF map, replacing any existing one.
     */
    public void initSEFParameters();

    /**
     * @return the SEF field map
     */
    public Map<String, String> getSEFParameters();

    /**
     * RFSTradeResponseC stores this map both in its field and in the "SEFParameters" property
     * entry.
     */
    public void setSEFParameters(Map<String, String> SEFParameters);
}
