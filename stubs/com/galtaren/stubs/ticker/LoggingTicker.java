// Stand-in for the ticker service behind TickerFactory: publishing is on for every event kind, and each published tick event is logged.
package com.galtaren.stubs.ticker;

import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.rfqticker.config.RFQTickerConfig;
import com.galtaren.ticker.TickerService;
import com.galtaren.ticker.publish.TickEventPublisher;
import com.galtaren.tradeticker.config.TradeTickerConfig;

import java.util.List;
import java.util.ArrayList;

public class LoggingTicker<T> implements TickerService<T>, TickEventPublisher<T>, RFQTickerConfig, TradeTickerConfig {

    private static final Log log = LogFactory.getLog(LoggingTicker.class);

    /**
     * One buffer a currency pair, opened when the pair is first asked for.
     */
    private final List<String> buffers = new ArrayList<String>();

    public Object getConfiguration() {
        return this;
    }

    public void publishEvent(T event) {
        log.info("LoggingTicker.publishEvent : " + event);
    }

    public boolean isTickEventPublishingEnabled() {
        return true;
    }

    public PublishTickType getPublishTickType() {
        return PublishTickType.ALL;
    }

    public synchronized int getBufferKeyIndex(String currencyPair) {
        if (!buffers.contains(currencyPair)) {
            buffers.add(currencyPair);
        }
        return buffers.indexOf(currencyPair);
    }
}
