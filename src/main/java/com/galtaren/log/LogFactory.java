/*
 * Wraps a log4j Logger in a Log whose methods each forward to the log4j method of the same name,
 * so callers depend only on the Log interface.
 */
package com.galtaren.log;

import org.apache.log4j.Logger;

/**
 * Hands out {@link Log}s that write through the log4j category of the same name.
 */
public class LogFactory {

    /**
     * Uses the fully qualified class name, so log4j configuration for a package covers the class.
     */
    public static Log getLog(Class<?> clazz) {
        return getLog(clazz.getName());
    }

    public static Log getLog(String name) {
        // Makes a new wrapper on every call, but log4j returns the same Logger for the same name,
        // so wrappers of one name share its level and appenders.
        return new Log4jLog(Logger.getLogger(name));
    }

    private static class Log4jLog implements Log {
        private final Logger logger;

        Log4jLog(Logger logger) {
            this.logger = logger;
        }

        public String getName() { return logger.getName(); }

        /**
         * Callers can check this before building costly messages, since debug(Object) still takes
         * the built argument.
         */
        public boolean isDebugEnabled() { return logger.isDebugEnabled(); }

        public boolean isInfoEnabled() { return logger.isInfoEnabled(); }

        public void debug(Object message) { logger.debug(message); }

        public void debug(Object message, Throwable t) { logger.debug(message, t); }

        public void info(Object message) { logger.info(message); }

        public void info(Object message, Throwable t) { logger.info(message, t); }

        public void warn(Object message) { logger.warn(message); }

        public void warn(Object message, Throwable t) { logger.warn(message, t); }

        public void error(Object message) { logger.error(message); }

        public void error(Object message, Throwable t) { logger.error(message, t); }

        public void fatal(Object message) { logger.fatal(message); }

        public void fatal(Object message, Throwable t) { logger.fatal(message, t); }
    }
}
