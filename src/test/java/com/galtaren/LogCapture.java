package com.galtaren;

import java.util.Collection;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Collects the messages logged under a log4j category, for tests that check what the code logs.
 */
public final class LogCapture {

    private LogCapture() {
    }

    public static <C extends Collection<String>> C capture(String category, C into) {
        Logger.getLogger(category).addAppender(new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                into.add(event.getRenderedMessage());
            }
            public void close() {
            }
            public boolean requiresLayout() {
                return false;
            }
        });
        return into;
    }
}
