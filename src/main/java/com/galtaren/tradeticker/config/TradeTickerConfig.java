package com.galtaren.tradeticker.config;

/**
 * The settings of the trade ticker: which trades are ticked and for which currency pairs.
 */
public interface TradeTickerConfig {

    boolean isTickEventPublishingEnabled();
    PublishTickType getPublishTickType();
    int getBufferKeyIndex(String currencyPair);

    enum PublishTickType { ALL, CUSTOMER, MARKET }
}
