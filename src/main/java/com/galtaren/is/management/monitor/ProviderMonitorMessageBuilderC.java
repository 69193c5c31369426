/*
 * Builds a provider management object named after the provider and fills it from the provider's
 * runtime bean. It sets the server name, connection and rate status, timestamps, rates and
 * latency. Creation delegates to the public update method, which can also refresh an object that
 * already exists.
 */
package com.galtaren.is.management.monitor;

import com.galtaren.is.provider.ProviderRuntimeMBean;
import com.galtaren.management.provider.ProviderFactory;
import com.galtaren.management.provider.ProviderManagementObject;
import com.galtaren.management.provider.ProviderManagementObjectC;
import com.galtaren.system.configuration.ConfigurationFactory;
import com.galtaren.system.configuration.ServerMBean;

public class ProviderMonitorMessageBuilderC implements ProviderMonitorMessageBuilder {

	private static ServerMBean serverMBean = ConfigurationFactory.getServerMBean();

	public void updateProviderMonitorMessage(ProviderManagementObject pmo,ProviderRuntimeMBean providerRuntime) {
		pmo.setVirtualServerName(serverMBean.getVirtualServerName());
		// An inactive provider shows OFF here and STALE rate status below, whatever isStale
		// returns.
		pmo.setConnectionStatus(providerRuntime.isInActive()?"OFF":"ON");
		// Null timestamps are skipped, so an object being updated again keeps its earlier dates.
		if(providerRuntime.getActiveSinceTimestamp()!=null)
			pmo.setProviderUpSinceDate(providerRuntime.getActiveSinceTimestamp());
        if(providerRuntime.getLastMDRecevied() != null)
        {
            pmo.setMarketDataLastUpdateDate(providerRuntime.getLastMDRecevied());
            // Both market data dates get the same last-received time.
            pmo.setMarketDataUpdateDate(providerRuntime.getLastMDRecevied());
        }
        pmo.setBestQuoteStrategy(String.valueOf(providerRuntime.getBestQuoteStrategy()));
		pmo.setMarketDataUpdateRate(providerRuntime.getMarketDataUpdateRate());
		pmo.setResponsePeriod(Long.toString(providerRuntime.getProviderLatency()));
		// Whenever stream status is present, the cast needs pmo to be a ProviderManagementObjectC.
		if(providerRuntime.getStreamStatus() != null) {
			((ProviderManagementObjectC) pmo).setStreams(providerRuntime.getStreamStatus());
		}
		if(providerRuntime.isInActive())
			pmo.setRateStatus("STALE");
		else
		{
			pmo.setRateStatus(providerRuntime.isStale()?"STALE":"ACTIVE");
		}
		pmo.setProviderHostname(providerRuntime.getProviderHostname());
		pmo.setProviderType(providerRuntime.getProviderType());
	}

	public ProviderManagementObject createProviderMonitorMessage(ProviderRuntimeMBean providerRuntime)
	{
		String name=providerRuntime.getName();
		ProviderManagementObject pmo=ProviderFactory.newProviderManagementObject( name);
		updateProviderMonitorMessage( pmo,providerRuntime);
		return pmo;
	}

}
