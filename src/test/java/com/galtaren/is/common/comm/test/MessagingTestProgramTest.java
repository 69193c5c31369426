/*
 * Runs the MessagingTest program, UrlTest and the runTestsOrig path over multicast and over HTTP.
 * The multicast cases start a child JVM through NetworkNamespace.run, pass a settings file path as
 * the only argument and search the captured output. The HTTP cases run in this JVM, and
 * queryRecorder collects the decoded query of every request so the message texts that were sent
 * can be compared.
 */
package com.galtaren.is.common.comm.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galtaren.is.common.comm.multicast.MulticastReceiverC;
import com.galtaren.is.common.comm.multicast.NetworkNamespace;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Test;

/**
 * The MessagingTest program, with the settings the README shows (multicast, one sender and the
 * receiver in one process), runs to its end and prints its results.
 */
public class MessagingTestProgramTest {

    @Test
    public void bothModesRunToTheEnd() throws Exception {
        // The settings file is a classpath resource; it is turned into a filesystem path because
        // the child JVM receives it as a plain argument.
        String settings = new File(MessagingTestProgramTest.class.getResource("/test.properties").toURI()).getPath();
        String output = NetworkNamespace.run(MessagingTest.class, settings);
        // The whole output is the assertion message, so a missing marker shows the complete run.
        assertTrue(output, output.contains("ReceiverResult[0]=completed"));
        assertTrue(output, output.contains("CUMULATIVE STATS: ALL"));
    }

    /** A loopback HTTP server that records the decoded query of each request it answers. */
    static HttpServer queryRecorder(List<String> queries) throws Exception {
        // Port 0 lets the system pick a free port; callers read it back through getAddress() to
        // build the receiver URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The raw query is decoded so that spaces sent in the address compare as plain spaces.
            // The list must be thread-safe because the server runs this handler on its own
            // threads.
            queries.add(URLDecoder.decode(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8));
            // A length of -1 sends the 200 response with no body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        return server;
    }

    @Test
    public void urlTestSendsTheMessageTextWithItsSpacesInTheAddress() throws Exception {
        List<String> queries = new CopyOnWriteArrayList<String>();
        HttpServer server = queryRecorder(queries);
        try {
            UrlTest test = new UrlTest(1, 2);
            // ${message} is where the message text goes, so the query of each request is exactly
            // one message.
            test.properties.setProperty("receiver.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/?${message}");
            test.runTests();
        } finally {
            // Stopped in finally so that a failing run does not leave the port bound.
            server.stop(0);
        }
        // The expectations show one thread sending two loops, Loop-0 then Loop-1, in that order.
        assertEquals(List.of("Thread-0 Loop-0: Hello!", "Thread-0 Loop-1: Hello!"), queries);
    }

    /** Runs runTestsOrig over the settings file given, the receiver group's packet count logged. */
    public static class Orig {
        public static void main(String[] args) throws Exception {
            // The debug level makes the receiver log its per-group packet total, which is the line
            // the multicast case searches for.
            Logger.getLogger(MulticastReceiverC.class).setLevel(Level.DEBUG);
            new MessagingTest(args[0]).runTestsOrig();
        }
    }

    @Test
    public void origMulticastSendsToTheStaticAddress() throws Exception {
        File settings = File.createTempFile("orig", ".properties");
        settings.deleteOnExit();
        // Five loops on one thread give the five packets the output must report.
        Files.writeString(settings.toPath(), "threads=1\nloops=5\nmode=Both\ntransport=Multicast\n"
                + "receiver.host=239.1.2.1\nstatic.address=239.1.2.3\nstatic.port=46100\n");
        String output = NetworkNamespace.run(Orig.class, settings.getPath());
        assertTrue(output, output.contains("ReceiverGroup Group0 total packets received =  5"));
    }

    @Test(timeout = 40000)
    public void origHttpSendsEachLoopThroughReceiverUrl() throws Exception {
        List<String> queries = new CopyOnWriteArrayList<String>();
        HttpServer server = queryRecorder(queries);
        try {
            File settings = File.createTempFile("orig", ".properties");
            settings.deleteOnExit();
            Files.writeString(settings.toPath(), "threads=1\nloops=2\nmode=Both\ntransport=HTTP\n"
                    + "receiver.url=http://127.0.0.1:" + server.getAddress().getPort() + "/?${message}\n");
            // Runs in this JVM so that the recorder, which also lives here, receives the requests.
            new MessagingTest(settings.getPath()).runTestsOrig();
        } finally {
            server.stop(0);
        }
        // Only the count and the fixed start and end of each query are checked; the middle of the
        // message text is not compared.
        assertEquals(queries.toString(), 2, queries.size());
        for (String query : queries) {
            assertTrue(query, query.startsWith("Thread-0 abcdefghij") && query.endsWith(" says Hello to HTTP"));
        }
    }
}
