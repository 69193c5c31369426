/*
 * Order response that adds an order id segment after the ResponseMessageC wire text and reads it
 * back.
 */
package com.galtaren.is.message;

/**
 * This is used as a response to an order request that was sent through to a broker
 */
public class OrderResponseC extends ResponseMessageC implements OrderResponse {

    String orderId = null;

    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Writes the id, then '|' and '^'; a null id is written as the text "null".
     */
    public String getToString() throws Exception {
        StringBuffer sb = new StringBuffer(super.getToString());
        sb.append(this.orderId).append('|');
        sb.append('^');
        return sb.toString();
    }

    public String populateObject(String msgString) throws Exception {
        String returnStr = "";
        String tempStr = "";
        String delimStr = "";
        int intDelimIdx = 0;
        String body = super.populateObject(msgString);
        delimStr = "^";
        intDelimIdx = body.indexOf(delimStr);
        // Keeps only the text before the first '^'; for "ORD7|^" the id becomes "ORD7". A body
        // with no '^' or no '|' makes substring throw, and the empty return value means nothing
        // after this segment is passed on.
        body = body.substring(0,intDelimIdx);
        delimStr = "|";
        intDelimIdx = body.indexOf(delimStr);
        //get orderId
        tempStr = body.substring(0,intDelimIdx);
        setOrderId(tempStr);
        return returnStr;
    }

}
