/*
 * Contract for building user session monitoring objects, either for one user or for a collection
 * of users, each tagged with an event string.
 */
package com.galtaren.is.management.monitor;

import com.galtaren.management.session.UserSessionCollectionC;
import com.galtaren.management.session.UserSessionManagementObject;
import com.galtaren.user.User;

import java.util.Collection;

public interface UserMonitorMessageBuilder
{
	UserSessionCollectionC createUserMonitorMessageCollection(Collection users, String s);
   
	UserSessionManagementObject createUserMonitorMessage(User user, String s);
    
}
