/*
 * Checks that turnIMTP writes a virtual server's IMTP flag into the database that
 * PersistenceFactory's sessions use. A system property points the factory at a fresh H2 file
 * database. The test inserts one row over JDBC and loads it as a VirtualServer through a factory
 * session. It then switches the flag on and off, reading the column back over JDBC after each
 * call.
 */
package com.galtaren.imtp;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

import com.galtaren.persistence.PersistenceFactory;
import com.galtaren.system.server.VirtualServer;

/**
 * turnIMTP saves the flag through PersistenceFactory's session on an embedded H2 database.
 */
public class IMTPUtilsTest {

    @Test
    public void turnIMTPSavesTheFlagOfTheVirtualServerRow() throws Exception {
        // The INIT clause runs the schema script on every connect, so the empty temp directory
        // gets the VirtualServer table; the test's JDBC connection and the factory both use this
        // one URL.
        String url = "jdbc:h2:" + Files.createTempDirectory("galtaren-db") + "/db"
                + ";INIT=RUNSCRIPT FROM 'classpath:com/galtaren/persistence/VirtualServer.sql'";
        // Set before the session below is made, so the factory's session opens this database
        // rather than another.
        System.setProperty(PersistenceFactory.JDBC_URL, url);
        try (Connection db = DriverManager.getConnection(url)) {
            PreparedStatement insert = db.prepareStatement("INSERT INTO VirtualServer (NAME) VALUES (?)");
            insert.setString(1, "VS1");
            insert.executeUpdate();
            // With only the VS1 row inserted, reading by class alone has just that row to return.
            VirtualServer vs = (VirtualServer) PersistenceFactory.newSession().readObject(VirtualServer.class);

            IMTPUtils.turnIMTP(vs, true);
            assertEquals(true, imtpEnabled(db));
            IMTPUtils.turnIMTP(vs, false);
            assertEquals(false, imtpEnabled(db));
        }
    }

    /**
     * Reads through the test's own connection, not the factory session, so the result shows what
     * reached the table; row.next() is not checked, so a missing row fails on getBoolean.
     */
    private static boolean imtpEnabled(Connection db) throws Exception {
        PreparedStatement select = db.prepareStatement("SELECT IMTPENABLED FROM VirtualServer WHERE NAME = ?");
        select.setString(1, "VS1");
        ResultSet row = select.executeQuery();
        row.next();
        return row.getBoolean(1);
    }
}
