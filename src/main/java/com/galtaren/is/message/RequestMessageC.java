/*
 * Adds a request id to the ISMessageC wire text as a '|'-terminated field closed by '^', and reads
 * it back.
 */
package com.galtaren.is.message;

public class RequestMessageC extends ISMessageC implements RequestMessage {

    protected String requestId = null;

    public RequestMessageC() {
        super();
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getToString() throws Exception {
        StringBuffer sb = new StringBuffer(super.getToString());
        sb.append(this.requestId).append('|');
        sb.append('^');
        return sb.toString();
    }

    /**
     * Returns the text after the first '^' for subclasses, and the id is the text before the first
     * '|'; for "R42|^rest" the id is set to "R42" and the call returns "rest". With no '|',
     * substring(0, -1) throws.
     */
    public String populateObject(String msgString) throws Exception {
        String returnStr = "";
        String tempStr = "";
        int idxStart = 0;
        int idxEnd = 0;
        String body = super.populateObject(msgString);
        idxEnd = body.indexOf('^');
        returnStr = body.substring(idxEnd+1);
        idxEnd = body.indexOf('|', idxStart);
        tempStr = body.substring(idxStart, idxEnd);
        setRequestId(tempStr);
        return returnStr;
    }


}
