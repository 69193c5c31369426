/*
 * Adds a request id to the ISMessageC text record. The id is written as requestId|^ after the base
 * '^', and populateObject reads it back, turning the text null into a null id.
 */
package com.galtaren.is.message;

public class MarketDataResponseC extends ISMessageC implements MarketDataResponse {

    private static final long serialVersionUID = -1558922409282330015L;
    private String requestId;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getToString() throws Exception {
        StringBuffer sb = new StringBuffer(super.getToString());
        sb.append(requestId).append('|');
        sb.append('^');
        return sb.toString();
    }

    public String populateObject(String str) throws Exception {

        int idx = 0;
        String rest = super.populateObject(str);
        String returnStr = "";
        idx = rest.indexOf('^');
        // Text after this record's '^' is returned, so a further subclass can parse its own fields
        // from it.
        returnStr = rest.substring(idx + 1);
        rest = rest.substring(0, idx);

        idx = rest.indexOf('|');
        String tempStr = rest.substring(0, idx);

        setRequestId("null".equals(tempStr) ? null : tempStr);
        return returnStr;
    }
}
