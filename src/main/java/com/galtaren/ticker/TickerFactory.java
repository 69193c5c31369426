package com.galtaren.ticker;

import com.galtaren.ticker.publish.TickEventPublisher;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ticker services and publishers of each kind of tick event, as registered by the ticker.
 */
public class TickerFactory {

    private static final TickerFactory instance = new TickerFactory();
    private final Map<Class, TickerService> services = new ConcurrentHashMap<Class, TickerService>();
    private final Map<Class, TickEventPublisher> publishers = new ConcurrentHashMap<Class, TickEventPublisher>();

    public static TickerFactory getInstance() {
        return instance;
    }

    public <T> TickerService<T> getTickerService(Class<T> eventType) {
        return services.get(eventType);
    }

    public <T> TickEventPublisher<T> getTickEventPublisher(Class<T> eventType) {
        return publishers.get(eventType);
    }

    public <T> void register(Class<T> eventType, TickerService<T> service, TickEventPublisher<T> publisher) {
        services.put(eventType, service);
        publishers.put(eventType, publisher);
    }
}
