/*
 * Maps currency indexes to short names and back through lookups on the provisioning client,
 * treating index 0 and a null or "null" name as no currency. Both directions log and swallow any
 * exception, returning null or 0 instead.
 */
package com.galtaren.transport.multicast.provisioning;

import com.galtaren.finance.currency.CurrencyResolver;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;

public class MulticastProvisionClientBasedCurrencyIndexResolver implements CurrencyResolver {
    protected Log log = LogFactory.getLog("com.galtaren.finance.currency.CurrencyResolver");
    /**
     * Taken from the factory when the resolver is built, and the setter replaces it.
     */
    private MulticastProvisioningClientC multicastProvisioningClient = MulticastProvisioningClientFactoryC.getInstance();

    public void setMulticastProvisioningClient(MulticastProvisioningClientC client) {
        multicastProvisioningClient = client;
    }

    public String getCcyShortname(int index) {
        if (index == 0) {
            if (log.isDebugEnabled()) {
                // Element 0 of the trace is this method and element 1 its caller, so element 2
                // names the caller's caller. The trace is only built when debug logging is on.
                StackTraceElement ste = new Throwable().fillInStackTrace().getStackTrace()[2];
                StringBuilder sb = new StringBuilder(128);
                sb.append("INFO: MulticastProvisionClientBasedCurrencyIndexResolver.getCcyShortname").append(" Called by->")
                        .append(" class: ").append(ste.getClassName()).append(", method:").append(ste.getMethodName())
                        .append(", line num:").append(ste.getLineNumber()).toString();
                log.debug(sb.toString());
            }
            return null;
        }
        try {
            // The index is turned into a string key, so index 42 looks up "42". The value is cast
            // to String, and a non-String value lands in the catch and gives null.
            return (String) multicastProvisioningClient.getCurrencyIndexShortNames().get(String.valueOf(index));
        } catch (Exception e) {
            log.error("Exception happened getting ccy name for index= " + index, e);
            return null;
        }
    }

    public int getCurrencyIndex(String shortName) {
        if(shortName == null || shortName.equals("null")) {
             if (log.isDebugEnabled()) {
                StackTraceElement ste = new Throwable().fillInStackTrace().getStackTrace()[2];
                StringBuilder sb = new StringBuilder(128);
                sb.append("INFO: MulticastProvisionClientBasedCurrencyIndexResolver.getCurrencyIndex").append(" Called by->")
                        .append(" class: ").append(ste.getClassName()).append(", method:").append(ste.getMethodName())
                        .append(", line num:").append(ste.getLineNumber()).toString();
                log.debug(sb.toString());
            }
            return 0;
        } else {
            try {
                // The stored index is a string parsed to int. If the lookup yields null for an
                // unknown name, parseInt throws NumberFormatException and the catch returns 0, the
                // same result as for a null name.
                return Integer.parseInt((String) multicastProvisioningClient.getCurrencyShortNameIndex().get(String.valueOf(shortName)));
            } catch (Exception e) {
                log.error("Exception happened getting index for currency pair= " + shortName, e);
                return 0;
            }
        }
    }
}
