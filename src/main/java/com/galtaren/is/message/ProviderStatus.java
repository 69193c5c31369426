/*
 * Contract for a provider status message: identity, a status code from the constants below,
 * reason, start time, server and host details, IMTP port and version, provider type and a spaces
 * flag.
 */
package com.galtaren.is.message;

/**
 * This interface hosts the data used to initialise and transmit provider status data
 */

public interface ProviderStatus extends ISMessage {

    /**
     * Status codes for setStatus; ACTIVE is 0, which is also the int default.
     */
    public static final int ACTIVE = 0;
    public static final int INACTIVE = 1;
    public static final int STALE = 2;

    /**
     * Provider type strings for setProviderType.
     */
    public static final String PROVIDER_TYPE_DISPLAY_ORDER = "DOProvider";
    public static final String PROVIDER_TYPE_BROKER = "BAProvider";

    public String getProviderShortName();
    public void setProviderShortName(String providerName);

    public int getStatus();
    public void setStatus(int status);

    public String getStatusReason();
    public void setStatusReason(String reason);

    public long getAdaptorStartTime();
    public void setAdaptorStartTime(long time);

    public String getVirtualServer();
    public void setVirtualServer(String virtualServer);

    public String getIMTPVersionId();
    public void setIMTPVersionId(String versionId);

    public String getHostName();
    public void setHostName(String localHostName);

    public int getImtpPort();
    public void setImtpPort(int imtpPort);

    public String getProviderType();
    public void setProviderType(String providerType);

    public void setIsSpacesEnabled( boolean isSpacesEnabled );
    public boolean getIsSpacesEnabled();

}
