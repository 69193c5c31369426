/*
 * Static, process-wide record of each user's latest login and logout dates, kept in two
 * independent concurrent maps keyed by User.
 */
package com.galtaren.security.ejb;

import com.galtaren.user.User;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The login and logout dates of the users.
 */
public class SecurityServiceC {

    /**
     * Keys follow User's equals and hashCode. A user never recorded reads back as null, and
     * ConcurrentHashMap rejects a null user or date.
     */
    private static final Map<User, Date> lastLogin = new ConcurrentHashMap<User, Date>();
    private static final Map<User, Date> lastLogout = new ConcurrentHashMap<User, Date>();

    public static Date getLastLoginDate(User user) {
        return lastLogin.get(user);
    }

    public static Date getLastLogoutDate(User user) {
        return lastLogout.get(user);
    }

    /**
     * Overwrites any earlier login date and leaves the logout map untouched.
     */
    public static void setLastLoginDate(User user, Date date) {
        lastLogin.put(user, date);
    }

    public static void setLastLogoutDate(User user, Date date) {
        lastLogout.put(user, date);
    }
}
