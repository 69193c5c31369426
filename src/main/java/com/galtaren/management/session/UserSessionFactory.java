/*
 * Creates a session object for one login, stamping it with the virtual server name read from
 * configuration at the moment of creation.
 */
package com.galtaren.management.session;

import com.galtaren.system.configuration.ConfigurationFactory;
import java.util.Date;

public class UserSessionFactory {

    public static UserSessionManagementObject newUserSessionManagementObject(String user, String org, Date loginDate) {
        UserSessionManagementObjectC umo = new UserSessionManagementObjectC(user);
        umo.setOrgName(org);
        umo.setLoginDate(loginDate);
        // This fills the server field; virtualServerName stays null here.
        umo.setServer(ConfigurationFactory.getServerMBean().getVirtualServerName());
        return umo;
    }
}
