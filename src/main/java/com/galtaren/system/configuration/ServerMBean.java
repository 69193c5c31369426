/*
 * Declares the property keys of the server settings and the getters that read them.
 */
package com.galtaren.system.configuration;

/**
 * Settings of this server.
 */
public interface ServerMBean extends IdcMBean {

    String VIRTUAL_SERVER_NAME = "IDC.VirtualServer.Name";

    String INTEGRAL_SPACES_ENABLED = "IDC.IntegralSpaces.Enabled";

    String getVirtualServerName();

    boolean isIntegralSpacesEnabled();
}
