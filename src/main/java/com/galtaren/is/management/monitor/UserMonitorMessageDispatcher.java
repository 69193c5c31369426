package com.galtaren.is.management.monitor;

import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.management.Notification;
import com.galtaren.management.session.UserSessionCollectionC;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is invoked whenever the user logs in or logs out, or a user status check is sent.
 * It is invoked with the required parameters like  
 * 	- the user objects
 * 	- the event for which the dispatcher is used - login, logout or status check
 * 	- the monitor used to send the notification.
 * It uses the UserMonitorMessageBuilder to build the UserSessionManagementObject.
 */
public class UserMonitorMessageDispatcher implements Runnable
{
    protected Log log = LogFactory.getLog(this.getClass());
    protected UserMonitorMessageBuilder  messageBuilder =  MonitorMessageBuilderFactory.newUserMonitorMessageBuilder();
    
    String event = null;
    Collection users = null;
    RuntimeMonitor monitor = null;
    String logoutReason=null;
    
    public UserMonitorMessageDispatcher(Collection users, String eventName, RuntimeMonitor monitor)
    {
        this.event = eventName;
        this.users = users;
        this.monitor = monitor;
    }

    /**
     * Errors are logged and dropped, because this runs on the monitor's executor.
     */
    public void run()
    {
        // create the UserManagmentObject based on the current state...
        try
        {
            // Users without a buildable message are left out, so the collection may be empty or
            // smaller than users.
            UserSessionCollectionC messages = messageBuilder.createUserMonitorMessageCollection(users, event);
            // The source is the collection class itself, and the built collection travels as user
            // data.
            Notification notif = new Notification("STORE", UserSessionCollectionC.class, System.currentTimeMillis());
            notif.setUserData(messages);
            Map<String, String> properties =  new HashMap<String, String>();
            // DomainName USERSESSION sets these notifications apart from trade notifications,
            // which carry organization properties instead.
            properties.put("DomainName", "USERSESSION");
            monitor.sendNotification(notif, properties);
            if (log.isDebugEnabled())
                log.debug("UserMonitorMessageDispatcher.run.DEBUG : Sent users status notification for users size : " + users.size());

        }
        catch (Exception e) 
        {
            log.error("UserMonitorMessageDispatcher.run.ERROR : Error while sending user state.", e);
        }
    }
}
