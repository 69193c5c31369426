package com.galtaren.facade;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the event times of its entity by event name, in the order they were first recorded.
 */
public class EventTimeFacadeC extends EntityFacadeC implements EventTimeFacade {

    private final Map<String, Object> times = Collections.synchronizedMap(new LinkedHashMap<String, Object>());

    public long getTime(String event) {
        Object time = times.get(event);
        return time instanceof Long ? (Long) time : 0;
    }

    public void setTime(String event, Long time) {
        times.put(event, time);
    }

    public Map getTimes() {
        return times;
    }

    protected StringBuilder getEntityName() {
        return new StringBuilder(String.valueOf(getEntity()));
    }

    public void resetTransients() {
        times.clear();
    }
}
