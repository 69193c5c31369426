/*
 * Mirrors the currency resolver for organizations: index 0 and a null or "null" name map to null
 * and 0, and other values are looked up in the provisioning client's string-keyed maps. Unlike the
 * currency resolver, lookup failures are not caught, so exceptions reach the caller.
 */
package com.galtaren.transport.multicast.provisioning;

import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.user.OrganizationIndexResolver;

public class MulticastProvisionClientBasedOrgIndexResolver implements OrganizationIndexResolver {
    /**
     * Logs under the same category name as the currency resolver, so its debug output is switched
     * on and routed together with that one.
     */
    protected Log log = LogFactory.getLog("com.galtaren.finance.currency.CurrencyResolver");
    private MulticastProvisioningClientC multicastProvisioningClient = MulticastProvisioningClientFactoryC.getInstance();

    public void setMulticastProvisioningClient(MulticastProvisioningClientC client) {
        multicastProvisioningClient = client;
    }

    public String getOrganizationShortname(int orgIndex) {
        if (orgIndex == 0) {
            if (log.isDebugEnabled()) {
                StackTraceElement ste = new Throwable().fillInStackTrace().getStackTrace()[2];
                StringBuilder sb = new StringBuilder(128);
                sb.append("INFO: MulticastProvisionClientBasedOrgIndexResolver.getOrganizationShortname").append(" Called by->")
                        .append(" class: ").append(ste.getClassName()).append(", method:").append(ste.getMethodName())
                        .append(", line num:").append(ste.getLineNumber()).toString();
                log.debug(sb.toString());
            }
            return null;
        }
        // Returns whatever the lookup holds for the decimal string of orgIndex, cast to String. A
        // non-String value throws ClassCastException to the caller.
        return (String) multicastProvisioningClient.getOrganizationIndexShortNames().get(String.valueOf(orgIndex));
    }

    public int getOrganizationIndex(String shortName) {
        if(shortName == null || shortName.equals("null")) {
             if (log.isDebugEnabled()) {
                    StackTraceElement ste = new Throwable().fillInStackTrace().getStackTrace()[2];
                    StringBuilder sb = new StringBuilder(128);
                    sb.append("INFO: MulticastProvisionClientBasedOrgIndexResolver.getOrganizationIndex").append(" Called by->")
                                .append(" class: ").append(ste.getClassName()).append(", method:").append(ste.getMethodName())
                                .append(", line num:").append(ste.getLineNumber()).toString();
                    log.debug(sb.toString());
             }
            return 0;
        } else {
            // If the lookup yields null for an unknown name, parseInt throws NumberFormatException
            // straight to the caller rather than returning 0.
            return Integer.parseInt((String) multicastProvisioningClient.getOrganizationShortNameIndex().get(String.valueOf(shortName)));
        }
    }
}
