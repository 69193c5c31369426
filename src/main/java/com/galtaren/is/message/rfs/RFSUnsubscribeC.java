/*
 * Unsubscribe request message carrying one event string; its interface defines EXPIRE and
 * WITHDRAW, but any string is stored. getToString appends the event and a '^' after the request
 * fields. populateObject reads up to '^' and returns what follows it.
 */
package com.galtaren.is.message.rfs;

public class RFSUnsubscribeC extends RFSRequestMessageC implements RFSUnsubscribe {

    private String unsubscribeEvent = null;

    public RFSUnsubscribeC() {

    }


    public String getToString() throws Exception {
        StringBuffer msg = new StringBuffer(super.getToString());
        msg.append(unsubscribeEvent == null ? "null" : unsubscribeEvent).append('|');
        msg.append('^');
        return msg.toString();
    }

    public String populateObject(String msg) throws Exception {
        int sepIndex = 0;
        String tempStr = "";
        msg = super.populateObject(msg);
        String returnStr = "";
        sepIndex = msg.indexOf('^');
        returnStr = msg.substring(sepIndex + 1);
        msg = msg.substring(0, sepIndex);
        sepIndex = msg.indexOf('|');
        tempStr = msg.substring(0, sepIndex);
        // The inherited isEmptyString test decides which parsed values become null. A null event
        // is written as "null".
        if (isEmptyString(tempStr)) {
            setUnsubscribeEvent(null);
        }
        else {
            setUnsubscribeEvent(tempStr);
        }
        return returnStr;
    }

    /**
     * Only the superclass fields are shown here; the event appears in getToString output but not
     * in this form.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer("RFSUnsubscribeC").append('{');
        buffer.append(super.toString()).append(',');
        buffer.append('}');
        return buffer.toString();
    }

    public void setUnsubscribeEvent(String event) {
        unsubscribeEvent = event;
    }

    public String getUnsubscribeEvent() {
        return unsubscribeEvent;
    }

}
