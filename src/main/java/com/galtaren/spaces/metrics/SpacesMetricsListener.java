package com.galtaren.spaces.metrics;

import com.galtaren.spaces.SpaceValueEvent;

/**
 * Receives each space value event, to record its metrics.
 */
public interface SpacesMetricsListener {

    void process(SpaceValueEvent event) throws MetricsException;
}
