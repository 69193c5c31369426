package com.galtaren.pipeline.metrics;

/**
 * A source of figures that {@link MetricsManager} reports periodically.
 */
public interface Metrics {

    StringBuilder report();
}
