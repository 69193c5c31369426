/*
 * Caches one lazily created MulticastProvisioningClientC and holds the base URL and context path
 * used to build its service URL. Both should be set before the first getInstance call, because
 * later changes do not alter the URL the cached client was built with; getFXRateBasis still reads
 * the base URL on each call.
 */
package com.galtaren.transport.multicast.provisioning;


import org.apache.log4j.Logger;

/**
 * Cache the Client
 */
public class MulticastProvisioningClientFactoryC
{
     private static Logger log = Logger.getLogger(MulticastProvisioningClientFactoryC.class);

     private static MulticastProvisioningClientC instance;

     private static String contextBase = "/config/provisioning/";
    private static String serviceBaseUrl = "http://localhost:8080";

    /**
     * Synchronized so that concurrent first calls create only one instance. The null check can
     * only fail after setServiceBaseUrl(null), since the field has a default.
     */
    public static synchronized MulticastProvisioningClientC getInstance()
    {
        if (instance == null)
        {
            if (serviceBaseUrl == null)
            {
                throw new IllegalArgumentException("Please initialize the contextBase / serviceBaseUrl for the MulticastProvisioningClient.");
            }

            instance = new MulticastProvisioningClientC(getServiceUrl());
        }

        return instance;
    }

    public static String getServiceUrl()
    {
        return getServiceBaseUrl() + getContextBase();
    }

    public static String getServiceBaseUrl()
    {
        return serviceBaseUrl;
    }

    public static void setServiceBaseUrl(String serviceBaseUrl)
    {
        MulticastProvisioningClientFactoryC.serviceBaseUrl = serviceBaseUrl;
    }

    public static String getContextBase()
    {
        //eg. /config/provisioning/
        return contextBase;
    }

    public static void setContextBase(String contextBase)
    {
        // Appends a missing trailing slash, so "/cfg" becomes "/cfg/".
        MulticastProvisioningClientFactoryC.contextBase = contextBase.endsWith("/") ? contextBase : contextBase + "/";
    }

    /**
     * Builds a new, uncached client with the given full URL.
     */
    public static MulticastProvisioningClientC createProvisioningClientInstance(String serviceURL)
    {
        return new MulticastProvisioningClientC(serviceURL);
    }


}
