/*
 * Builds UserSessionManagementObjects from a user's security, property and session-context data,
 * either for one user or as a UserSessionCollectionC. createUserMonitorMessageCollection calls
 * createUserMonitorMessage for each user and drops null results. createUserMonitorMessage sets the
 * login state, a GUID, and network and client details, then copies further raw user properties
 * through setCustomFields. getProperty falls back to the user's session context and writes any
 * value found back onto the user, so later calls read it from the user.
 */
package com.galtaren.is.management.monitor;

import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.management.ManagementObjectC;
import com.galtaren.management.session.UserSessionCollectionC;
import com.galtaren.management.session.UserSessionCollectionFactory;
import com.galtaren.management.session.UserSessionFactory;
import com.galtaren.management.session.UserSessionManagementObject;
import com.galtaren.security.ejb.SecurityServiceC;
import com.galtaren.session.IdcSessionContext;
import com.galtaren.session.IdcSessionManager;
import com.galtaren.system.configuration.ConfigurationFactory;
import com.galtaren.system.configuration.ServerMBean;
import com.galtaren.user.Organization;
import com.galtaren.user.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * This class is used for building the UserSessionManagementObject for a User.
 * 
 */
public class UserMonitorMessageBuilderC implements UserMonitorMessageBuilder {
	
	protected Log log = LogFactory.getLog(this.getClass());
	private static Log gridMonitorMessage  = com.galtaren.log.LogFactory.getLog("com.galtaren.is.monitor.xml");
	/**
	 * Static session manager, queried by getProperty only when a user property is missing.
	 */
	private static IdcSessionManager sessionManager = IdcSessionManager.getInstance();
	private static ServerMBean serverMBean = ConfigurationFactory.getServerMBean();
	
    /**
     * Builds a collection of UserSessionManagementObjects for the given users.
     */
    public UserSessionCollectionC createUserMonitorMessageCollection(Collection users, String event)
    {
        Collection<UserSessionManagementObject> umos = new ArrayList<UserSessionManagementObject>();
        
        for (Object item : users){
        	// Each element is cast to User; any other element type throws ClassCastException here,
        	// which this method does not catch.
        	User user = (User)item;
        	UserSessionManagementObject umo = createUserMonitorMessage(user, event);
        	// Users with no last login date, or whose build threw, come back null and are left
        	// out, so the collection can be smaller than the input or empty.
        	if (umo != null)
        	{
        		umos.add(umo);
        	}
        }

        // The factory result is cast through Object, and the collection is built with empty
        // strings for its two name arguments.
        UserSessionCollectionC coll = (UserSessionCollectionC)(Object)UserSessionCollectionFactory.newUserSessionManagementObjectCollection("", "", umos);
        coll.setObjectCollection(umos);
        return coll;
    }
    
    
    /**
     * 
     * @return UserSessionManagementObject
     */
    public UserSessionManagementObject createUserMonitorMessage(User user, String event)
    {
        UserSessionManagementObject umo = null;
       
        try
        {
            Date lastLoginDate = SecurityServiceC.getLastLoginDate(user);
            // A user who has never logged in produces no message, and the null makes the
            // collection skip them.
            if (lastLoginDate == null)
            {
                log.info("UMMB.createUserMonitorMessage : last login time is not yet set for the user=" +  user.getFullyQualifiedName());
                return null;
            }
            
            umo = UserSessionFactory.newUserSessionManagementObject(user.getShortName(), user.getOrganization().getShortName(), lastLoginDate);
            umo.setVirtualServerName(serverMBean.getVirtualServerName());
            //setting GUID for UMO
            String serverName = umo.getServer();
            String userName = umo.getName();
            String orgName = umo.getOrgName();
            long loginLong = umo.getLoginDate().getTime();
            
            // The GUID joins user name, server, organization and login time in milliseconds with
            // GUID_DELIMITER, so the same user logging in at a different time gets a new GUID.
            StringBuilder buf = new StringBuilder(100);
            buf.append(userName);
            buf.append(ManagementObjectC.GUID_DELIMITER);
            buf.append(serverName);
            buf.append(ManagementObjectC.GUID_DELIMITER);
            buf.append(orgName);
            buf.append(ManagementObjectC.GUID_DELIMITER);
            buf.append(loginLong);
            String guid = buf.toString();
            umo.setGUID(guid);
            
            Organization brokerOrg = user.getOrganization().getBrokerOrganization();
            umo.setBrokerOrganization(brokerOrg != null ? brokerOrg.getShortName() : null);
            
            //check and set if the user has logged out
            if("Logout;".equals(event))
            {
            	String logoutReason = (String)user.getProperty("LogoutReason");
                umo.setLoggedIn(false);
                umo.setLogoutDate(new Date());
                umo.setLogoutReason(logoutReason);
            }
            else
            	{
                	// Login and status events both mark the user as logged in and carry the last
                	// recorded logout date when there is one.
                	umo.setLoggedIn(true);
                	Date lastLogout = SecurityServiceC.getLastLogoutDate(user);
                	if(lastLogout != null)
                		umo.setLogoutDate(lastLogout);
            	}
            
            umo.setNetwork((String)user.getProperty("network"));
            umo.setProtocol((String)user.getProperty("protocol"));
            // The IP address comes from the user property ipAddress, or failing that from the
            // session attribute clientIP.
            Object ip = getProperty(umo, user, "ipAddress","clientIP");
            umo.setIPaddress((String)ip);
            Object cv = getProperty(umo, user, "clientVersion","clientVersion");
            umo.setClientVersion((String)cv);
            String userType = (String)user.getProperty("userType");
            if (userType != null){
                umo.setCustomFieldValue("userType",userType);
            }
            
            String latency = (String)user.getProperty("Latency");
            if(latency!=null)
            {
            	umo.setResponsePeriod(latency);
            }
            
            setCustomFields(umo,user);            
            
	    if (gridMonitorMessage.isInfoEnabled())
	    	gridMonitorMessage.info("UserMonitorMessageBuilderC.run.INFO : Created notification for event : " + event + ",guid : " + umo.getGUID());
				
	    if (gridMonitorMessage.isDebugEnabled())
	    	gridMonitorMessage.debug(
				new StringBuilder(1000)
				.append("UserMonitorMessageBuilderC.createUserMonitorMessage.DEBUG : Created notification for event=").append(event)
				.append(",UserSessionManagement=").append(umo)          
				.toString());
           
        } catch (Exception e)
        {
            log.error("UserMonitorMessageBuilderC.createUserMonitorMessage.ERROR : Error building user monitor message. User : " + user, e);
            umo = null;
        }
        return umo;
    }
    
    
    /**
     * Copies raw user properties onto the object, passing missing ones as null; the brand name and
     * login channel are the exceptions and are set only when present.
     */
    private void setCustomFields(UserSessionManagementObject umo, User user)
    {
    	  String cpuType = (String)user.getProperty("cpuType");
    	  umo.setCpuType(cpuType);
    	  String cpuNum = (String)user.getProperty("cpuNumber");
    	  umo.setCpuNumber(cpuNum);
    	  String cpuSpeed = (String)user.getProperty("cpuSpeed");
    	  umo.setCpuSpeed(cpuSpeed);
    	  String memory = (String)user.getProperty("memory");
    	  umo.setMemory(memory);
    	  String highLatency = (String)user.getProperty("HighLatency");
    	  umo.setHighLatency(highLatency);
    	  String lowLatency = (String)user.getProperty("LowLatency");
    	  umo.setLowLatency(lowLatency);
    	  String numPolls = (String)user.getProperty("NumPolls");
    	  umo.setNumPolls(numPolls);
    	  String brandName = (String)getProperty(umo, user,"BrandName","brandName");
    	  if (brandName != null){
    		  umo.setBrandVersion(brandName);
    	  }
    	  if (user.getProperty("LoginChannel") != null){
    	      // LoginChannel must be stored as an Integer, or the cast throws and
    	      // createUserMonitorMessage returns null.
    	      umo.setLoginChannel((Integer)user.getProperty("LoginChannel"));
    	  }
    }
    
    // reads the user property, falling back to the session context attribute and caching it on the user
    private Object getProperty(UserSessionManagementObject umo, User user, String propKey, String ctxKey){
        // Only a null user property triggers the session lookup, and any value found there is
        // cached on the user under propKey.
        Object v = user.getProperty(propKey);
        if (v == null){
            IdcSessionContext ctx = sessionManager.getSessionContext(user);
            v = ctx.getAttribute(ctxKey);
            if (v != null){
            	user.setProperty(propKey,v);
            }
        }
        return v;
    }
}
