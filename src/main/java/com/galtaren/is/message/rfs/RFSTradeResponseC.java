/*
 * Trade response message that adds a trade id, base and variable currencies and a map of SEF
 * parameters to the response base. getToString writes the three strings, each ending in '|', then
 * a '^' that marks where subclass fields begin. populateObject splits on that '^', fills the three
 * strings and returns the rest for subclasses to parse. The SEF map is not written into this text;
 * it is kept in the inherited properties.
 */
package com.galtaren.is.message.rfs;

import java.util.HashMap;
import java.util.Map;

public class RFSTradeResponseC extends RFSResponseMessageC implements RFSTradeResponse {

    protected String tradeId;

    protected String baseCurrency;

    protected String variableCurrency;

    protected Map<String, String> SEFParameters;

    /**
     * default constructor
     */
    public RFSTradeResponseC() {
    }

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public String getBaseCurrency() {
        return baseCurrency;
    }

    public void setBaseCurrency(String baseCurrency) {
        this.baseCurrency = baseCurrency;
    }

    public String getVariableCurrency() {
        return variableCurrency;
    }

    public void setVariableCurrency(String variableCurrency) {
        this.variableCurrency = variableCurrency;
    }

    @Override
    public Map<String, String> getSEFParameters() {
        // When the field is unset, this reads the "SEFParameters" entry of the inherited
        // properties and caches it in the field. The cast is unchecked, so a map of other types
        // stored under that key fails only when its entries are used as strings.
        SEFParameters = (SEFParameters == null) ? (Map<String, String>) getProperties().get("SEFParameters")
                : SEFParameters;
        return SEFParameters;
    }

    @Override
    public void initSEFParameters() {
        setSEFParameters(new HashMap<String, String>());
    }

    @Override
    public void setSEFParameters(Map<String, String> SEFParameters) {
        // Keeps the field and the properties entry pointing at the same map, so getSEFParameters
        // returns it whichever one is read.
        this.SEFParameters = SEFParameters;
        getProperties().put("SEFParameters", SEFParameters);
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer("RFSTradeResponseC").append('{');
        buffer.append(super.toString());
        buffer.append("tradeId").append("=").append(tradeId).append(',');
        buffer.append("baseCurrency").append("=").append(baseCurrency).append(',');
        buffer.append("variableCurrency").append("=").append(variableCurrency).append(',');
        buffer.append("SEFParameters").append("=").append('{');
        buffer.append(SEFParameters).append('}');
        buffer.append('}');
        return buffer.toString();
    }

    public String getToString() throws Exception {
        StringBuffer msg = new StringBuffer(super.getToString());
        msg.append(tradeId).append('|');
        msg.append(baseCurrency).append('|');
        msg.append(variableCurrency).append('|');
        msg.append('^');
        return msg.toString();
    }

    /**
     * The first '^' ends this class's fields, so none of the three strings may contain '^' or '|'.
     * A null written as "null" comes back as the string "null". Example: "T1|EUR|USD|^R|" sets T1,
     * EUR and USD and returns "R|".
     */
    public String populateObject(String msg) throws Exception {
        int sepIndex = 0;
        String tempStr = "";
        msg = super.populateObject(msg);
        sepIndex = msg.indexOf('^');
        String returnStr = msg.substring(sepIndex + 1);
        msg = msg.substring(0, sepIndex);
        sepIndex = msg.indexOf('|');
        tempStr = msg.substring(0, sepIndex);
        setTradeId(tempStr);
        msg = msg.substring(sepIndex + 1);
        sepIndex = msg.indexOf('|');
        tempStr = msg.substring(0, sepIndex);
        setBaseCurrency(tempStr);
        msg = msg.substring(sepIndex + 1);
        sepIndex = msg.indexOf('|');
        tempStr = msg.substring(0, sepIndex);
        setVariableCurrency(tempStr);
        return returnStr;
    }

}
