package com.galtaren;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collection;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Collects what the code logs under a log4j category, or what a program prints, for tests that check it.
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

    /** What the program's main, run without arguments, prints to System.out. */
    public static String printed(Class<?> program) throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            program.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        } finally {
            System.setOut(stdout);
        }
        return out.toString();
    }
}
