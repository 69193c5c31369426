/*
 * Pairs a parameter key with its value; WorkflowMessageC builds one for each setParameterValue
 * call, using the same key as its map key.
 */
package com.galtaren.message;

import java.io.Serializable;

/**
 * Plain implementation of ParameterReference.
 */
public class ParameterReferenceC implements ParameterReference, Serializable {

    private String key;
    private Object value;

    /**
     * Leaves key and value null until the setters run; setting the key afterwards does not move
     * the entry in any map that holds it.
     */
    public ParameterReferenceC() {}

    public ParameterReferenceC(String key, Object value) {
        this.key = key; this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
