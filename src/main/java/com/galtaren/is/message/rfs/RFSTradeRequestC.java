/*
 * Trade request message that holds five string fields on top of the request message base.
 * getToString writes them after the inherited fields, each ending in '|', and populateObject reads
 * them back in the same order from the remainder the superclass returns, so the two methods must
 * change together. toString gives a labelled, comma-separated form that populateObject does not
 * read.
 */
package com.galtaren.is.message.rfs;

public class RFSTradeRequestC extends RFSRequestMessageC implements RFSTradeRequest {
    protected String originatingUser;
    protected String originatingCpty;
    protected String providerQuoteId;
    protected String originatingOrderId;
    protected String takerReferenceId;

    public String getProviderQuoteId() {
        return providerQuoteId;
    }

    public void setProviderQuoteId(String providerQuoteId) {
        this.providerQuoteId = providerQuoteId;
    }

    public String getOriginatingCpty() {
        return originatingCpty;
    }

    public void setOriginatingCpty(String originatingCpty) {
        this.originatingCpty = originatingCpty;
    }

    public String getOriginatingUser() {
        return originatingUser;
    }

    public void setOriginatingUser(String originatingUser) {
        this.originatingUser = originatingUser;
    }

    public void setOriginatingOrderId(String originatingOrderId) {
        this.originatingOrderId = originatingOrderId;
    }

    public String getOriginatingOrderid() {
        return originatingOrderId;
    }

    public String getTakerReferenceId() {
        return takerReferenceId;
    }

    public void setTakerReferenceId(String takerReferenceId) {
        this.takerReferenceId = takerReferenceId;
    }

    /**
     * Field order here is the wire order: user, counterparty, provider quote id, order id, taker
     * reference id. A null field is written as the text "null".
     */
    public String getToString() throws Exception {
        StringBuffer msg = new StringBuffer(super.getToString());
        msg.append(originatingUser).append('|');
        msg.append(originatingCpty).append('|');
        msg.append(providerQuoteId).append('|');
        msg.append(originatingOrderId).append('|');
        msg.append(takerReferenceId).append('|');
        return msg.toString();
    }


    /**
     * Each step cuts the text up to the next '|' and moves past it, so every field, the last
     * included, needs its own '|' or substring throws. For example, the remainder
     * "u1|C1|null|O7|R2|" sets user u1, counterparty C1, order O7 and reference R2, and leaves the
     * provider quote id unchanged. Returns an empty string, so nothing after these fields is
     * passed on.
     */
    public String populateObject(String msg) throws Exception {
        int sepIndex = 0;
        String tempStr = "";
        msg = super.populateObject(msg);

        sepIndex = msg.indexOf('|');
        tempStr = msg.substring(0, sepIndex);
        // A field that reads exactly "null" is skipped rather than stored as null, so the existing
        // value stays; an empty field is stored as an empty string.
        if (!tempStr.equals("null")) {
            setOriginatingUser(tempStr);
        }
        msg = msg.substring(sepIndex + 1);
        sepIndex = msg.indexOf('|');
        tempStr = msg.substring(0, sepIndex);
        if (!tempStr.equals("null")) {
            setOriginatingCpty(tempStr);
        }
        msg = msg.substring(sepIndex + 1);
        sepIndex = msg.indexOf('|');
        tempStr = msg.substring(0, sepIndex);
        if (!tempStr.equals("null")) {
            setProviderQuoteId(tempStr);
        }
        msg = msg.substring(sepIndex + 1);
        sepIndex = msg.indexOf('|');
        tempStr = msg.substring(0, sepIndex);
        if (!tempStr.equals("null")) {
            setOriginatingOrderId(tempStr);
        }
        msg = msg.substring(sepIndex + 1);
        sepIndex = msg.indexOf('|');
        tempStr = msg.substring(0, sepIndex);
        if (!tempStr.equals("null")) {
            setTakerReferenceId(tempStr);
        }
        return "";
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer("RFSTradeRequestC").append('{');
        buffer.append(super.toString()).append(',');
        buffer.append("originatingUser").append("=").append(originatingUser).append(',');
        buffer.append("originatingCpty").append("=").append(originatingCpty).append(',');
        buffer.append("providerQuoteId").append("=").append(providerQuoteId).append(',');
        buffer.append("originatingOrderId").append("=").append(originatingOrderId).append(',');
        buffer.append("takerReferenceId").append("=").append(takerReferenceId);
        buffer.append('}');
        return buffer.toString();
    }

}
