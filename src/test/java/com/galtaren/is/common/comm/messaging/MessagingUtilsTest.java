/*
 * Three strings serialized into one buffer are read back as a list. A log4j Level, a class from a
 * library rather than the program or the JDK, is refused with an IOException whose message
 * contains REJECTED. A loopback HttpServer on a free port serves a 300000-character body. readUrl
 * must return exactly that body. readHttpRaw must return the status line first and the body last,
 * after the blank line that ends the headers.
 */
package com.galtaren.is.common.comm.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.Test;

/**
 * Objects serialized back to back come back one by one, if their classes are the program's or
 * the JDK's; readUrl and readHttpRaw return the whole answer of an HTTP server on loopback.
 */
public class MessagingUtilsTest {

    @Test
    public void deserializesObjectsWrittenBackToBack() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (String text : new String[] {"one", "two", "three"}) {
            bytes.write(MessagingUtilsC.serialize(text));
        }
        assertEquals(List.of("one", "two", "three"), MessagingUtilsC.deserialize(bytes.toByteArray()));
        // The log4j class lies outside the accepted packages, so deserializing it must throw
        // rather than return.
        try {
            MessagingUtilsC.deserialize(MessagingUtilsC.serialize(org.apache.log4j.Level.INFO));
            fail("a class neither the program's nor the JDK's was read");
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("REJECTED"));
        }
    }

    @Test
    public void readsTheWholeAnswer() throws Exception {
        // Large enough to arrive over many reads, so only reading to the end of the stream returns
        // it all.
        String body = "x".repeat(300000);
        // Port 0 lets the system pick a free port, read back below through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body is ASCII, so its character count equals the byte length declared in the
            // headers.
            exchange.sendResponseHeaders(200, body.length());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body.getBytes());
            }
        });
        server.start();
        try {
            String host = "127.0.0.1:" + server.getAddress().getPort();
            assertEquals(body, MessagingUtilsC.readUrl("http://" + host + "/page?id=1"));
            // readHttpRaw takes host, port and path without a scheme and returns the response
            // headers together with the body.
            String raw = MessagingUtilsC.readHttpRaw(host + "/page?id=1");
            assertTrue(raw, raw.startsWith("HTTP/1.1 200 OK"));
            assertTrue(raw.endsWith("\r\n\r\n" + body));
        } finally {
            server.stop(0);
        }
    }
}
