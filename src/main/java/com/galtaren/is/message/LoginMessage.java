/*
 * Extends ISMessage with get and set pairs for rate, trade and persistence destinations, a broker
 * id, an admin user, an RFS rate topic, and multicast, IMTP and text-message flags.
 */
package com.galtaren.is.message;

public interface LoginMessage extends ISMessage {
    public String getRateDestination();

    public void setRateDestination(String dest);

    public String getTradeDestination();

    public void setTradeDestination(String dest);

    public String getPersistenceMessageQueue();

    public void setPersistenceMessageQueue(String persistenceMessageQueue);

    public String getBrokerId();

    public void setBrokerId(String brokerId);

    public String getAdminUser();

    public void setAdminUser(String user);

    public String getRFSRateTopic();

    public void setRFSRateTopic(String rfsRateTopic);

    /**
     * isMulticastListener and setMulticast read and write the same flag in LoginMessageC, despite
     * the differing names.
     */
    public boolean isMulticastListener();

    public void setMulticast(boolean isMulticast);

    public boolean isIMTPListener();

    public void setIMTP(boolean imtp);

    public boolean isTextMessages();

    public void setTextMessages(boolean isTextMessages);
}
