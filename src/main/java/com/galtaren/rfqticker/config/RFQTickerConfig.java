package com.galtaren.rfqticker.config;

/**
 * The settings of the RFQ ticker.
 */
public interface RFQTickerConfig {

    boolean isTickEventPublishingEnabled();
}
