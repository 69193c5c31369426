package com.galtaren.is.common.comm.multicast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a test's main class in a JVM inside a network namespace of its own, with only loopback up
 * and the multicast route on it, so that no multicast reaches the machine's interfaces.
 */
public class NetworkNamespace {

    /** The output of the main class run with the arguments, which must end with exit code 0 within 60 s. */
    public static String run(Class<?> mainClass, String... args) throws Exception {
        assumeTrue("unshare -n is usable", exec("unshare", "-n", "true").waitFor() == 0);
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        File log = File.createTempFile(mainClass.getSimpleName(), ".out");
        log.deleteOnExit();
        List<String> command = new ArrayList<String>(List.of("unshare", "-n", "--", "sh", "-c",
                "ip link set lo up && ip route add 224.0.0.0/4 dev lo && exec \"$@\"", "sh",
                java, "-cp", System.getProperty("java.class.path"), mainClass.getName()));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
        boolean ended = process.waitFor(60, TimeUnit.SECONDS);
        process.destroyForcibly();
        String output = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        System.out.println(output);
        assertEquals(output, 0, ended ? process.exitValue() : -1);
        return output;
    }

    private static Process exec(String... command) throws Exception {
        return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
    }
}
