package com.galtaren.is.common.comm.test;

import static org.junit.Assert.assertTrue;

import com.galtaren.is.common.comm.multicast.NetworkNamespace;

import java.io.File;

import org.junit.Test;

/**
 * The MessagingTest program, with the settings the README shows (multicast, one sender and the
 * receiver in one process), runs to its end and prints its results.
 */
public class MessagingTestProgramTest {

    @Test
    public void bothModesRunToTheEnd() throws Exception {
        String settings = new File(MessagingTestProgramTest.class.getResource("/test.properties").toURI()).getPath();
        String output = NetworkNamespace.run(MessagingTest.class, settings);
        assertTrue(output, output.contains("ReceiverResult[0]=completed"));
        assertTrue(output, output.contains("CUMULATIVE STATS: ALL"));
    }
}
