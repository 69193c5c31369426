package com.galtaren.imtp;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * A peer whose acceptor has the AppMessageSelectorQueueBasedPipelineProcessor as its session
 * pipeline's queue processor.
 */
public class IMTPSelectorProcessorTest {

    @AfterClass
    public static void stopPeer() throws Exception {
        IMTPSessionTest.stopPeer();
    }

    @Test
    public void sequencedMessagesAreHandledInOrderWithNoErrorOnThePeer() throws Exception {
        IMTPSessionTest.start("true", "echo.selector=true");
        IMTPSessionTest.sendAndAwaitEchoes(true);
        List<String> exceptions = IMTPSessionTest.peer.output.stream()
                .filter(line -> line.contains("Exception")).collect(Collectors.toList());
        assertEquals(List.of(), exceptions);
    }
}
