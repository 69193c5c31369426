/*
 * Runs as a task that builds one provider management object and sends it as a STORE notification
 * through the monitor that created it. The properties carry the provider host name and a fixed
 * PROVIDER domain name. Nothing is sent when the host name is null, and errors are logged as
 * warnings without being rethrown.
 */
package com.galtaren.is.management.monitor;

import com.galtaren.is.provider.ProviderRuntimeMBean;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.management.Notification;
import com.galtaren.management.provider.ProviderManagementObject;

import java.util.HashMap;
import java.util.Map;

public class ProviderMonitorMessageDispatcher implements Runnable {

    protected Log log = LogFactory.getLog(this.getClass());

    private static Log gridMonitorMessage = LogFactory.getLog("com.galtaren.is.monitor.xml");


    protected ProviderMonitorMessageBuilder messageBuilder = MonitorMessageBuilderFactory.newProviderMonitorMessageBuilder();

    String event = null;
    ProviderRuntimeMBean providerRuntime = null;
    RuntimeMonitor monitor = null;
    /**
     * Property key under which each notification carries the provider host name.
     */
    String PROVIDER_HOSTNAME= "ProviderHostname";


    public ProviderMonitorMessageDispatcher(ProviderRuntimeMBean providerRuntime, String evt, RuntimeMonitor monitor)
    {
        this.event = evt;
        this.providerRuntime = providerRuntime;
        this.monitor = monitor;
    }

    public void run()
    {
        try
        {
            ProviderManagementObject pmo = messageBuilder.createProviderMonitorMessage(providerRuntime);
            // A null object from the builder skips both the send and the log lines.
            if (pmo != null)
            {
                Notification notif = new Notification("STORE", pmo, System.currentTimeMillis());
                notif.setUserData(pmo);
                Map properties = new HashMap();
                properties.put(PROVIDER_HOSTNAME, providerRuntime.getProviderHostname());
                properties.put("DomainName","PROVIDER");
                // Without a host name the notification is not sent, yet the info and debug lines
                // below are still written.
                if((providerRuntime.getProviderHostname()!=null))
                    monitor.sendNotification(notif,properties);
                if(gridMonitorMessage.isInfoEnabled())
                    gridMonitorMessage.info("ProviderMonitorMessageDispatcher.run : Sending notification for "+providerRuntime.getName());
                if(log.isDebugEnabled())
                    log.debug("ProviderMonitorMessageDispatcher.run.DEBUG : Sent notification for event : " + event
                            + " deal : " + providerRuntime);

            }
        }
        catch(Exception e)
        {
            // The runtime bean's text is put in the warning to identify which provider failed.
            log.warn("ProviderMonitorMessageDispatcher.run.WARN : Error while sending deal state change update. Entity : "+providerRuntime, e);
        }
    }
}
