/*
 * Reject message that adds one reason string to the trade response. The reason is written after
 * the response's '^' terminator in '|'-delimited form, and populateObject reads it back in the
 * order getToString writes it.
 */
package com.galtaren.is.message.rfs;

public class RFSTradeRejectC extends RFSTradeResponseC implements RFSTradeReject {

    private String rejectReason;

    public String getRejectReason() {
        return rejectReason;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer("RFSTradeRejectC").append('{');
        buffer.append(super.toString()).append(',');
        buffer.append("rejectReason").append("=").append(rejectReason).append(',');
        buffer.append('}');
        return buffer.toString();
    }

    public String getToString() throws Exception {
        StringBuffer msg = new StringBuffer(super.getToString());
        msg.append(rejectReason).append('|');
        return msg.toString();
    }

    /**
     * Parses the reason from the text after '^' that the superclass returns. Blank,
     * whitespace-only or "null" text becomes null, which matches how a null reason is written as
     * "null". If the remainder has no '|', substring throws.
     */
    public String populateObject(String msg) throws Exception {
        int sepIndex = 0;
        String tempStr = "";
        msg = super.populateObject(msg);
        sepIndex = msg.indexOf('|');
        tempStr = msg.substring(0, sepIndex);
        if (tempStr == null || tempStr.trim().equals("") || tempStr.trim().equals("null")) {
            tempStr = null;
        }
        setRejectReason(tempStr);
        return "";
    }
}
