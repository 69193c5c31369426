package com.galtaren.spaces.metrics;

/**
 * Thrown when a listener cannot record an event's metrics.
 */
public class MetricsException extends Exception {
}
