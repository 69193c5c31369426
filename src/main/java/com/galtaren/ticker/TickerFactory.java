package com.galtaren.ticker;

import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.ticker.publish.TickEventPublisher;

/**
 * Hands out the ticker service of this host, the class named by the setting IDC.Ticker.Class: its
 * configuration and its publisher of tick events, for every kind of tick event. Null when that class
 * cannot be made.
 */
public class TickerFactory {

    public static final String TICKER_CLASS = "IDC.Ticker.Class";

    private static final Log log = LogFactory.getLog(TickerFactory.class);
    private static final TickerFactory instance = new TickerFactory();
    private Object ticker;

    private TickerFactory() {
        String name = System.getProperty(TICKER_CLASS, "com.galtaren.stubs.ticker.LoggingTicker");
        try {
            ticker = Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            log.error("TickerFactory : no ticker service " + name + " : " + e);
        }
    }

    public static TickerFactory getInstance() {
        return instance;
    }

    public <T> TickerService<T> getTickerService(Class<T> eventType) {
        return (TickerService<T>) ticker;
    }

    public <T> TickEventPublisher<T> getTickEventPublisher(Class<T> eventType) {
        return (TickEventPublisher<T>) ticker;
    }
}
