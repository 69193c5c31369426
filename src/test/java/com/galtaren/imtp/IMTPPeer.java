package com.galtaren.imtp;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * An IMTP acceptor program (by default the EchoAcceptor test peer) run as a separate process on this machine.
 */
public class IMTPPeer {

    final Process process;

    final BlockingQueue<String> output = new LinkedBlockingQueue<String>();

    public final int port;

    final Path fileRoot;

    final String[] settings;

    /** Starts the EchoAcceptor with its files in a new folder and the given -D settings. */
    IMTPPeer(String... settings) throws Exception {
        this(Files.createTempDirectory("imtp-acceptor"), settings);
    }

    /** Starts the EchoAcceptor over the given FileRoot. */
    IMTPPeer(Path fileRoot, String... settings) throws Exception {
        this("com.galtaren.system.runtime.EchoAcceptor", fileRoot, settings);
    }

    /** Starts the acceptor program over the given FileRoot; returns once it has bound its port. */
    public IMTPPeer(String mainClass, Path fileRoot, String... settings) throws Exception {
        this.fileRoot = fileRoot;
        this.settings = settings;
        List<String> command = new ArrayList<String>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add("-DIDC.IMTP.FileRoot=" + fileRoot);
        for (String setting : settings) {
            command.add("-D" + setting);
        }
        command.add(mainClass);
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = in.readLine()) != null; ) {
                    System.out.println("peer> " + line);
                    output.add(line);
                }
            } catch (Exception e) {
                // the peer has ended
            }
        });
        reader.setDaemon(true);
        reader.start();
        String bound = awaitLine("IMTP Acceptor bound to port ");
        port = Integer.parseInt(bound.substring(bound.lastIndexOf(' ') + 1));
    }

    /** The next line of the peer's output that holds the text; fails after 20 s. */
    public String awaitLine(String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        for (String line; (line = output.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            if (line.contains(text)) {
                return line;
            }
        }
        throw new AssertionError("the peer printed no line with: " + text);
    }

    /** Starts the peer again over the same files and settings. */
    IMTPPeer restart() throws Exception {
        return new IMTPPeer(fileRoot, settings);
    }

    public void stop() throws InterruptedException {
        process.destroy();
        process.waitFor(20, TimeUnit.SECONDS);
    }
}
