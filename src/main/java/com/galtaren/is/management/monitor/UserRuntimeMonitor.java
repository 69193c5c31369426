package com.galtaren.is.management.monitor;

import com.galtaren.user.User;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This class is used for monitoring users.
 * It creates a dispatcher to send the message to Monitoring, for example on user login or logout.
 * It contains the UserRuntimeMonitor instance and is also a UserRuntimeMonitorMBean exposed as an MBean.
 *
 */

public class UserRuntimeMonitor extends RuntimeMonitor implements UserRuntimeMonitorMBean
{
    /**
     * A single instance is created and started when the class is loaded. The constructor is
     * private, so getInstance is the only way to reach it.
     */
    private static UserRuntimeMonitor _userRuntimeMonitor = new UserRuntimeMonitor();
    static
    {
        _userRuntimeMonitor.start();
    }
    
    /**
     * Get the current UserRuntimeMonitor instance.
     * @return UserRuntimeMonitor
     */
    public static UserRuntimeMonitor getInstance()
    {
        return _userRuntimeMonitor;
    }

    private UserRuntimeMonitor()
    {
        super();
    }
    
    
    /*
     * This method is used to notify any login attempts by the user on the user state monitor.
     * It creates an instance of the UserMonitorMessageDispatcher and sends it to the  Monitoring server.
     * @input User - the user object
     * @see com.galtaren.is.management.monitor.UserRuntimeMonitorMBean#notifyLogin(com.galtaren.user.User)
     */
    public void notifyLogin(User user)
    {
        notifyEvent(user, "Login");
    }

    /*
     * This method is used to notify the user logout by the user on the user state monitor.
     * It creates an instance of the UserMonitorMessageDispatcher and sends it to the  Monitoring server.
     * @input user - object representing the logging out user
     * @see com.galtaren.is.management.monitor.UserRuntimeMonitorMBean#notifyLogout(com.galtaren.user.User, java.lang.String)
     */
    public void notifyLogout(User user,String reason)
    {
    	 // The reason must be stored before queuing, because the builder reads it from the user
    	 // later on the executor thread.
    	 user.setProperty("LogoutReason",reason);
        // The trailing semicolon is part of the event name that the builder compares against.
        notifyEvent(user, "Logout;");
    }

    /**
     * 
     * @input User - the user to be used in the monitor message
     * @input event - Login/ Logout
     */
    protected void notifyEvent(User user, String event)
    {
        try
        {
            Collection coll = new ArrayList();
            coll.add(user);
            // Failures to queue are logged, not thrown to the caller.
            notificationExecutor.execute(new UserMonitorMessageDispatcher(coll, event, this));
        } catch(Exception ie)
        {
            log.error("UserRuntimeMonitor.notifyEvent.ERROR. User : " + user, ie);
        }
    }
    
    /**
     * This method can be used for sending the user status and other data associated with the session/user for the online users.
     * @input Collection<User> - The collection of users to be used for getting the user status data
     */
    public void notifyStatus(Collection users)
    {
        try
        {
            // The whole collection goes into one dispatcher, which sends a single notification for
            // all users.
            notificationExecutor.execute(new UserMonitorMessageDispatcher(users, "StatusCheck", this));
        }catch(Exception ie)
        {
            log.error("UserRuntimeMonitor.notifyState.ERROR.", ie);
        }
    }
    
   
}
