package com.galtaren.ticker;

/**
 * The ticker of one kind of tick event.
 */
public interface TickerService <T> {

    Object getConfiguration();
}
