/*
 * Creates a session collection in one step, setting name, organization and member sessions; the
 * sessions collection is kept by reference, not copied.
 */
package com.galtaren.management.session;

import java.util.Collection;

public class UserSessionCollectionFactory {

    public static UserSessionCollectionC newUserSessionManagementObjectCollection(String name, String org, Collection sessions) {
        UserSessionCollectionC collection = new UserSessionCollectionC(name);
        collection.setOrganization(org);
        collection.setObjectCollection(sessions);
        return collection;
    }
}
