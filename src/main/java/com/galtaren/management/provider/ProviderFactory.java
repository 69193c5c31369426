/*
 * Builds provider management objects; callers get back only the interface, not the concrete class.
 */
package com.galtaren.management.provider;

public class ProviderFactory {

    public static ProviderManagementObject newProviderManagementObject(String providerName) {
        return new ProviderManagementObjectC(providerName);
    }
}
