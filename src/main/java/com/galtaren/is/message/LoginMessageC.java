/*
 * Adds login destinations, ids and flags to the ISMessageC text record. getToString appends
 * rateTopic|tradeQueue|dbQueue|brokerId|adminUser|multicast|rfsRateTopic|isTextMessages|^ after
 * the base record. populateObject first lets the base class consume its part and then reads these
 * fields back in the same order. The imtp flag is not part of the text form and is only kept in
 * memory.
 */
package com.galtaren.is.message;

public class LoginMessageC extends ISMessageC implements LoginMessage {
    private String rateTopic = null;
    private String tradeQueue = null;
    private String dbQueue = null;
    private String brokerId = null;
    private String adminUser = null;
    private String rfsRateTopic = null;
    private boolean isTextMessages = false;
    private boolean multicast = false;
    private boolean imtp = false;

    public String getRateDestination() {
        return rateTopic;
    }

    public void setRateDestination(String topic) {
        rateTopic = topic;
    }

    public String getTradeDestination() {
        return tradeQueue;
    }

    public void setTradeDestination(String queue) {
        tradeQueue = queue;
    }

    public String getPersistenceMessageQueue() {
        return dbQueue;
    }

    public void setPersistenceMessageQueue(String queue) {
        dbQueue = queue;
    }

    public String getBrokerId() {
        return brokerId;
    }

    public void setBrokerId(String broker) {
        brokerId = broker;
    }

    public String getAdminUser() {
        return adminUser;
    }

    public void setAdminUser(String user) {
        adminUser = user;
    }

    public boolean isMulticastListener() {
        return multicast;
    }

    public void setMulticast(boolean multicast) {
        this.multicast = multicast;
    }

    public boolean isIMTPListener() {
        return imtp;
    }

    public void setIMTP(boolean imtp) {
        this.imtp = imtp;
    }

    /**
     * Debug form only: multicast and imtp print as T or F, and adminUser is not included.
     */
    public String toString() {
        return "LoginMessageC" +
                "{ServerId='" + getServerId() + "'" +
                ", RateTopic='" + rateTopic + "'" +
                ", TradeQueue='" + tradeQueue + "'" +
                ", PersistenceMessageQueue='" + dbQueue + "'" +
                ", BrokerId='" + brokerId + "'" +
                ", multicast='" + (multicast ? "T" : "F") + "'" +
                ", imtp='" + (imtp ? "T" : "F") + "'" +
                ", RFSRateTopic='" + rfsRateTopic + "'" +
                ", IsTextMessages='" + isTextMessages + "'" +
                "}";
    }

    /**
     * These values are appended without escape, so they must not contain '|' or '^' for
     * populateObject to split them back; a null field is written as the text null.
     */
    public String getToString() throws Exception {
        StringBuffer sb = new StringBuffer(super.getToString());

        //rate
        sb.append(rateTopic).append('|');
        sb.append(tradeQueue).append('|');
        sb.append(dbQueue).append('|');
        sb.append(brokerId).append('|');
        sb.append(adminUser).append('|');
        sb.append(multicast).append('|');
        sb.append(rfsRateTopic).append('|');
        sb.append(isTextMessages).append('|');
        sb.append('^');
        return sb.toString();
    }

    public String populateObject(String str) throws Exception {


        // rest is the text after the base record's '^', starting with this class's fields.
        String rest = super.populateObject(str);

        int idx = 0;
        String returnStr = "";
        idx = rest.indexOf('^');
        // Only the text up to this record's closing '^' is parsed, and anything after it is
        // dropped.
        rest = rest.substring(0, idx);

        idx = rest.indexOf('|');
        String tempStr = rest.substring(0, idx);
        // The text null leaves the field unchanged, which matches how getToString writes a null
        // value.
        if (!tempStr.equals("null"))
            setRateDestination(tempStr);
        rest = rest.substring(idx + 1);

        idx = rest.indexOf('|');
        tempStr = rest.substring(0, idx);
        if (!tempStr.equals("null"))
            setTradeDestination(tempStr);
        rest = rest.substring(idx + 1);

        idx = rest.indexOf('|');
        tempStr = rest.substring(0, idx);
        if (!tempStr.equals("null"))
            setPersistenceMessageQueue(tempStr);
        rest = rest.substring(idx + 1);

        idx = rest.indexOf('|');
        tempStr = rest.substring(0, idx);
        if (!tempStr.equals("null"))
            setBrokerId(tempStr);
        rest = rest.substring(idx + 1);

        idx = rest.indexOf('|');
        tempStr = rest.substring(0, idx);
        if (!tempStr.equals("null"))
            setAdminUser(tempStr);
        rest = rest.substring(idx + 1);

        //multicast may not be present!
        idx = rest.indexOf('|');
        // If the five leading fields are the whole record, the remaining three keep their current
        // values; once a multicast field is present, the next two must be present too, or
        // substring gets -1 and throws.
        if (idx != -1) {
            tempStr = rest.substring(0, idx);
            if (!tempStr.equals("null"))
                setMulticast(tempStr.equals("true"));
            rest = rest.substring(idx + 1);

            idx = rest.indexOf('|');
            tempStr = rest.substring(0, idx);
            if (!tempStr.equals("null"))
                setRFSRateTopic(tempStr);
            rest = rest.substring(idx + 1);

            idx = rest.indexOf('|');
            tempStr = rest.substring(0, idx);
            // Boolean.valueOf accepts true in any letter case; anything else gives false.
            if (!tempStr.equals("null"))
                setTextMessages(Boolean.valueOf(tempStr));
        }

        // Always returns an empty string, so nothing after this record is handed on.
        return returnStr;
    }

    public String getRFSRateTopic() {
        return rfsRateTopic;
    }

    public void setRFSRateTopic(String rfsRateTopic) {
        this.rfsRateTopic = rfsRateTopic;
    }

    public boolean isTextMessages() {
        return isTextMessages;
    }

    public void setTextMessages(boolean isTextMessages) {
        this.isTextMessages = isTextMessages;
    }
}
