package com.galtaren.system.configuration;

/**
 * Hands out the server's configuration beans.
 */
public class ConfigurationFactory {

    private static final ServerMBean serverMBean = new ServerMBeanC();

    public static ServerMBean getServerMBean() {
        return serverMBean;
    }
}
