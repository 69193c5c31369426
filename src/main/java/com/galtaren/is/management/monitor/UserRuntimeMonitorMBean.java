package com.galtaren.is.management.monitor;

import com.galtaren.user.User;

import java.util.Collection;

/**
 * This class is exposed as an MBean.
 * It extends the RuntimeMonitorMBean and consists of methods for sending the user messages to the Monitoring Server.
 * 
 * The messages are sent using UserRuntimeMonitor.
 */

public interface UserRuntimeMonitorMBean extends RuntimeMonitorMBean
{
	/**
     * Notifies the resource monitor of the user login. 
     * @input User - the user to be used in the monitor message
     */
    void notifyLogin(User user);  
    
    /**
     * Notifies the resource monitor of the user logout. 
     * @input User - the user to be used in the monitor message
     */
    void notifyLogout(User user,String reason);
    
    /**
     * This method can be used for sending the user status and other data associated with the session/user for the online users.
     * @input Collection<User> - The collection of users to be used for getting the user status data
     */
    void notifyStatus(Collection coll);
}
