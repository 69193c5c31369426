package com.galtaren.spaces.metrics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The named figures recorded for one event.
 */
public class MetricsEvent {

    private final Map<String, String> metrics = new LinkedHashMap<String, String>();

    public Map<String, String> getMetrics() {
        return metrics;
    }
}
