package com.galtaren.persistence;

import org.eclipse.persistence.sessions.Session;

/**
 * Hands out sessions on the platform's database. No database is mapped in this build yet (see
 * the README), so a session cannot be had.
 */
public class PersistenceFactory {

    public static Session newSession() {
        throw new UnsupportedOperationException("PersistenceFactory : no database is mapped in this build");
    }
}
