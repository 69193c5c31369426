package com.galtaren.ticker.publish;

/**
 * Publishes tick events.
 */
public interface TickEventPublisher <T> {

    void publishEvent(T event);
}
