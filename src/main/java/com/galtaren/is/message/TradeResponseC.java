/*
 * Holds the fields shared by the trade responses shown here (trade and request identifiers, a
 * buy/sell code, a currency pair, and a one-character status with its text) and converts them to
 * and from a delimited string. getToString appends this level's seven fields, each ended by '|',
 * then a closing '^' after whatever the superclass produces. populateObject lets the superclass
 * consume its part first, reads the seven fields up to the next '^', and returns the rest.
 * Subclasses extend both methods the same way, so each class level adds one '^'-ended segment, and
 * the write and read field orders must stay matched.
 */
package com.galtaren.is.message;

import java.util.Iterator;
import java.util.Map;

abstract class TradeResponseC extends ISMessageC implements TradeResponse {
    private static final long serialVersionUID = -7955974527676803393L;
    private String tradeId                     = null;
    private String requestReferenceId          = null;
    private int    buySell;
    private String baseCcy;
    private String variableCcy;
    /**
     * Starts as a space; getStatus also reports a space when the stored code is the zero char.
     */
    private char   status                      = ' ';
    /**
     * Filled in by setStatus, or taken as text by populateObject; it stays null until one of those
     * sets it.
     */
    private String statusDesc;

    @Override
    public int getBuySell() {
        return this.buySell;
    }

    @Override
    public void setBuySell(final int buySell) {
        this.buySell = buySell;
    }

    @Override
    public String getBaseCcy() {
        return this.baseCcy;
    }

    @Override
    public void setBaseCcy(final String baseCcy) {
        this.baseCcy = baseCcy;
    }

    @Override
    public String getVariableCcy() {
        return this.variableCcy;
    }

    @Override
    public void setVariableCcy(final String variableCcy) {
        this.variableCcy = variableCcy;
    }

    @Override
    public char getStatus() {
        // A zero char, as after setStatus((char) 0), is reported as a space, the same blank as the
        // initial value.
        if (this.status == (char) 0) {
            return ' ';
        }
        return this.status;
    }

    @Override
    public void setStatus(final char status) {
        this.status = status;
        // Maps the twelve codes below to text, e.g. setStatus('A') stores 'A' with "PENDING NEW";
        // any other code, such as '3' or ' ', stores the char but leaves statusDesc as it was.
        switch (status) {
            case '0':
                this.statusDesc = "NEW";
                break;
            case '1':
                this.statusDesc = "PARTIALLY FILLED";
                break;
            case '2':
                this.statusDesc = "FILLED";
                break;
            case '4':
                this.statusDesc = "CANCELED";
                break;
            case '5':
                this.statusDesc = "REPLACED";
                break;
            case '6':
                this.statusDesc = "PENDING CANCEL";
                break;
            case '7':
                this.statusDesc = "STOPPED";
                break;
            case '8':
                this.statusDesc = "REJECTED";
                break;
            case '9':
                this.statusDesc = "SUSPENDED";
                break;
            case 'A':
                this.statusDesc = "PENDING NEW";
                break;
            case 'C':
                this.statusDesc = "EXPIRED";
                break;
            case 'E':
                this.statusDesc = "PENDING REPLACE";
                break;
            default:
                break;
        }
    }

    @Override
    public String getStatusDesc() {
        return this.statusDesc;
    }

    @Override
    public String getTradeId() {
        return this.tradeId;
    }

    @Override
    public void setTradeId(final String tradeId) {
        this.tradeId = tradeId;
    }

    @Override
    public String getRequestReferenceId() {
        return this.requestReferenceId;
    }

    @Override
    public void setRequestReferenceId(final String requestReferenceId) {
        this.requestReferenceId = requestReferenceId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(500);
        sb.append(getClass().getName());
        sb.append(" - Properties{");
        // Keys are cast to String, so a non-String key throws ClassCastException; values are
        // looked up through getProperty, not read from the map.
        final Map props = getProperties();
        if (props != null) {
            final Iterator iter = props.keySet().iterator();
            String key;
            while (iter.hasNext()) {
                key = (String) iter.next();
                sb.append(key).append('=').append(getProperty(key))
                        .append(',');
            }
        }
        sb.append("} ");
        sb.append("Timing{");
        // Same key cast as above, but values here come straight from the timing map.
        final Map timing = getTiming().getAllTimings();
        if (timing != null) {
            final Iterator iter = timing.keySet().iterator();
            String key;
            while (iter.hasNext()) {
                key = (String) iter.next();
                sb.append(key).append('=').append(timing.get(key)).append(',');
            }
        }
        sb.append("} ");
        // The last field has no trailing comma; subclasses start their own part with a comma.
        sb.append("serverId=").append(getServerId()).append(',');
        sb.append("tradeId=").append(this.tradeId).append(',');
        sb.append("requestReferenceId=").append(this.requestReferenceId)
                .append(',');
        sb.append("buySell=").append(this.buySell).append(',');
        sb.append("baseCcy=").append(this.baseCcy).append(',');
        sb.append("variableCcy=").append(this.variableCcy).append(',');
        sb.append("statusDesc=").append(this.statusDesc);
        return sb.toString();
    }

    @Override
    public String getToString() throws Exception {
        // Output is the superclass text followed by, e.g., "T1|Q7|1|EUR|USD|2|FILLED|^"; a null
        // field is written as the text "null" and populateObject reads it back as that text.
        final StringBuffer sb = new StringBuffer(super.getToString());
        sb.append(this.tradeId).append('|');
        sb.append(this.requestReferenceId).append('|');
        sb.append(this.buySell).append('|');
        sb.append(this.baseCcy).append('|');
        sb.append(this.variableCcy).append('|');
        sb.append(this.status).append('|');
        sb.append(this.statusDesc).append('|');
        sb.append('^');
        return sb.toString();
    }

    @Override
    public String populateObject(final String input) throws Exception {
        int idx = 0;
        // The superclass parses its own leading part and returns the rest, which must begin with
        // this level's segment.
        String remaining = super.populateObject(input);
        String returnStr = "";
        String tempStr;
        // Text after the first '^' belongs to subclass levels and is returned to them; with no
        // '^', indexOf gives -1 and substring(0, -1) throws StringIndexOutOfBoundsException.
        idx = remaining.indexOf('^');
        returnStr = remaining.substring(idx + 1);
        remaining = remaining.substring(0, idx);
        // Each field runs to the next '|', so field text containing '|' or '^' shifts every later
        // field.
        idx = remaining.indexOf('|');
        tempStr = remaining.substring(0, idx);
        setTradeId(tempStr);
        remaining = remaining.substring(idx + 1);
        idx = remaining.indexOf('|');
        tempStr = remaining.substring(0, idx);
        setRequestReferenceId(tempStr);
        remaining = remaining.substring(idx + 1);
        idx = remaining.indexOf('|');
        tempStr = remaining.substring(0, idx);
        // Non-numeric text throws NumberFormatException.
        setBuySell(Integer.parseInt(tempStr));
        remaining = remaining.substring(idx + 1);
        idx = remaining.indexOf('|');
        tempStr = remaining.substring(0, idx);
        setBaseCcy(tempStr);
        remaining = remaining.substring(idx + 1);
        idx = remaining.indexOf('|');
        tempStr = remaining.substring(0, idx);
        setVariableCcy(tempStr);
        remaining = remaining.substring(idx + 1);
        idx = remaining.indexOf('|');
        tempStr = remaining.substring(0, idx);
        // Only the first char is kept, and an empty status field throws
        // StringIndexOutOfBoundsException; setStatus also derives a description here.
        setStatus(tempStr.charAt(0));
        remaining = remaining.substring(idx + 1);
        idx = remaining.indexOf('|');
        tempStr = remaining.substring(0, idx);
        // Overwrites the text setStatus derived, so the serialized description wins, even for
        // codes setStatus does not map.
        this.statusDesc = tempStr;
        return returnStr;
    }
}
