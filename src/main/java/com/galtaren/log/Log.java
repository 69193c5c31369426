package com.galtaren.log;

/**
 * Logger facade of the platform; {@link LogFactory} hands out instances backed by log4j.
 */
public interface Log {

    String getName();

    boolean isDebugEnabled();

    boolean isInfoEnabled();

    void debug(Object message);

    void debug(Object message, Throwable t);

    void info(Object message);

    void info(Object message, Throwable t);

    void warn(Object message);

    void warn(Object message, Throwable t);

    void error(Object message);

    void error(Object message, Throwable t);

    void fatal(Object message);

    void fatal(Object message, Throwable t);
}
