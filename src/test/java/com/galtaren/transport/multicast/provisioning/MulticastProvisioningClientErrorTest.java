package com.galtaren.transport.multicast.provisioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** The client's answers to bodies a server may send: none, unknown JSON, an unreadable error. */
public class MulticastProvisioningClientErrorTest {

    static HttpServer server;
    static volatile byte[] body;
    static MulticastProvisioningClientC client;

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        client = MulticastProvisioningClientFactoryC.createProvisioningClientInstance(
                "http://127.0.0.1:" + server.getAddress().getPort() + "/config/provisioning/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Test
    public void noDataGivesNullOrEmpty() throws Exception {
        body = new byte[0];
        assertNull(client.getProviderAddress("CITI", true));
        body = "[]".getBytes();
        assertNull(client.getLogicalPorts());
        assertTrue(client.getCurrencyIndexShortNames().isEmpty());
    }

    @Test
    public void unknownJsonGivesNull() throws Exception {
        body = "{\"providerShortName\":\"CITI\",\"colour\":\"red\"}".getBytes();
        assertNull(client.getProviderAddress("CITI", true));
        assertNull(client.getStreamAddress(5L));
    }

    @Test
    public void requestClosesItsConnection() throws Exception {
        ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        MulticastProvisioningClientC c = MulticastProvisioningClientFactoryC.createProvisioningClientInstance(
                "http://127.0.0.1:" + ss.getLocalPort() + "/config/provisioning/");
        new Thread(() -> { try { c.getProviderAddress("CITI", true); } catch (Exception e) { } }).start();
        Socket s = ss.accept();
        BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
        while (!request.readLine().isEmpty()) {
        }
        s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes());
        s.setSoTimeout(5000);
        assertEquals(-1, request.read());
        s.close();
        ss.close();
    }

    @Test
    public void unreadableErrorBodyIsThrownWithThePayload() throws Exception {
        body = "{\"className\":\"ProvisioningException\",\"exceptionClassName\":".getBytes();
        try {
            client.getProviderAddress("CITI", true);
            fail("an error body must throw");
        } catch (ProvisioningException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("An error occurred deserializing an exception"));
            assertTrue(e.getMessage(), e.getMessage().contains("\"exceptionClassName\":"));
        }
    }
}
