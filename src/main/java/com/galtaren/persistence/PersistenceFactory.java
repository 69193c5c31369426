package com.galtaren.persistence;

import com.galtaren.system.configuration.IdcMBeanC;

import org.eclipse.persistence.platform.database.H2Platform;
import org.eclipse.persistence.sessions.DatabaseLogin;
import org.eclipse.persistence.sessions.Project;
import org.eclipse.persistence.sessions.Session;
import org.eclipse.persistence.sessions.factories.XMLProjectReader;
import org.eclipse.persistence.sessions.server.Server;

/**
 * Hands out sessions on the platform's database: an embedded H2 database at the JDBC URL of the
 * setting IDC.Persistence.JDBC.Url (com/galtaren/persistence/Persistence.properties), mapped by
 * galtaren-project.xml. The server session logs in on the first call.
 */
public class PersistenceFactory {

    public static final String JDBC_URL = "IDC.Persistence.JDBC.Url";

    private static Server server;

    public static synchronized Session newSession() {
        if (server == null) {
            Project project = XMLProjectReader.read("com/galtaren/persistence/galtaren-project.xml", PersistenceFactory.class.getClassLoader());
            DatabaseLogin login = new DatabaseLogin(new H2Platform());
            login.setDriverClassName("org.h2.Driver");
            login.setConnectionString(new IdcMBeanC("com/galtaren/persistence/Persistence").getStringProperty(JDBC_URL, null));
            project.setLogin(login);
            Server session = project.createServerSession();
            session.login();
            server = session;
        }
        return server.acquireClientSession();
    }
}
