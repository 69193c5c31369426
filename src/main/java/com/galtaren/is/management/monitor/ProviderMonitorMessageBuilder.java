/*
 * Contract for building a provider management object from one provider's runtime state.
 */
package com.galtaren.is.management.monitor;

import com.galtaren.is.provider.ProviderRuntimeMBean;
import com.galtaren.management.provider.ProviderManagementObject;

public interface ProviderMonitorMessageBuilder {
    ProviderManagementObject createProviderMonitorMessage(ProviderRuntimeMBean providerRuntime);
}
