package com.galtaren.system.runtime;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ConnectException;
import java.net.Socket;
import java.util.List;

import org.junit.Test;

public class MainTest {

    @Test
    public void startRunsEachStartupTaskAndShutdownClosesTheAcceptor() throws Exception {
        List<String> statuses = Main.startup();
        assertTrue(statuses.toString(), statuses.get(0).startsWith(
                "Initialized the MulticastProvisioningClient serviceUrl to http://localhost:8080/"));
        assertTrue(statuses.toString(), statuses.get(1).startsWith("IMTP Acceptor bound to port "));
        int port = Integer.parseInt(statuses.get(1).substring("IMTP Acceptor bound to port ".length()));
        new Socket("localhost", port).close();

        Main.shutdown();
        try {
            new Socket("localhost", port).close();
            fail("the acceptor still listens after shutdown");
        } catch (ConnectException expected) {
        }
    }
}
