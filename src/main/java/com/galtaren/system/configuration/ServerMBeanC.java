/*
 * Each call reads through IdcMBeanC's lookup, so a value set at run time shows at once.
 */
package com.galtaren.system.configuration;

/**
 * Server settings from the resource com/galtaren/system/configuration/ServerMBean.
 */
public class ServerMBeanC extends IdcMBeanC implements ServerMBean {

    public ServerMBeanC() {
        super("com/galtaren/system/configuration/ServerMBean");
    }

    public String getVirtualServerName() {
        return getStringProperty(VIRTUAL_SERVER_NAME, "LOCALHOST");
    }

    public boolean isIntegralSpacesEnabled() {
        // An absent or empty value gives false, and so does any text other than true, in any case.
        return getBooleanProperty(INTEGRAL_SPACES_ENABLED, false);
    }
}
