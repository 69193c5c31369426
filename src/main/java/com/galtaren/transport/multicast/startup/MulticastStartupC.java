/*
 * At startup, reads the multicast configuration bean and copies its provisioning server base URL
 * and context base into static settings on MulticastProvisioningClientFactoryC. It then returns a
 * status line that reports the resulting service URL. Any exception is caught and described in the
 * returned string instead of being thrown, so the caller learns of a failure only from that text.
 */
package com.galtaren.transport.multicast.startup;

import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.system.runtime.StartupTask;
import com.galtaren.transport.multicast.configuration.MulticastConfigurationFactory;
import com.galtaren.transport.multicast.configuration.MulticastMBean;
import com.galtaren.transport.multicast.provisioning.MulticastProvisioningClientFactoryC;

import java.util.Hashtable;

public class MulticastStartupC implements StartupTask {
	Log log = LogFactory.getLog(getClass());
	
	MulticastMBean multicastMBean = null;
	public MulticastStartupC() {
		
	}

	@Override
	public String startup(String name, Hashtable env) {
		try {
			multicastMBean = MulticastConfigurationFactory.getInstance().getMulticastMBean();
			
			// Both setters must run before getServiceUrl is read for the success message, so the
			// reported URL reflects the configured values.
			MulticastProvisioningClientFactoryC.setServiceBaseUrl(multicastMBean.getProvisioningServerBaseURL());
			MulticastProvisioningClientFactoryC.setContextBase(multicastMBean.getProvisioningContextBase());

			return "Initialized the MulticastProvisioningClient serviceUrl to " + 
					MulticastProvisioningClientFactoryC.getServiceUrl();
		}
		catch (Exception e) {
			return "Exception in initializing MulticastProvisioningClient serviceUrl" + MulticastProvisioningClientFactoryC.getServiceUrl() + e.getMessage();
		}
	}

}
