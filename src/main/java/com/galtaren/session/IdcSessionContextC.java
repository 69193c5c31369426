/*
 * Keeps session attributes in a concurrent map, so threads can read and write them at the same
 * time.
 */
package com.galtaren.session;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plain implementation of IdcSessionContext.
 */
public class IdcSessionContextC implements IdcSessionContext, Serializable {

    private final Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    /**
     * ConcurrentHashMap rejects null keys and values, so a null name or value throws
     * NullPointerException here.
     */
    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }
}
