/*
 * Carries an object, a message id, a reference id and named parameters; each parameter is wrapped
 * in a ParameterReferenceC and kept in a LinkedHashMap under its key. Setting a key again replaces
 * its value but keeps the key's first position, because LinkedHashMap does not reorder on a
 * repeated put.
 */
package com.galtaren.message;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A workflow message; its parameters keep the order they were set in.
 */
public class WorkflowMessageC implements WorkflowMessage, Serializable {

    private final Map<String, ParameterReference> parameters = new LinkedHashMap<String, ParameterReference>();
    private Object object;
    private long messageId;
    private String referenceId;

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public Object getParameterValue(String key) {
        ParameterReference p = parameters.get(key);
        // Returns null both for a missing key and for a key set to null; look through
        // getParameters to tell the two apart.
        return p == null ? null : p.getValue();
    }

    public void setParameterValue(String key, Object value) {
        parameters.put(key, new ParameterReferenceC(key, value));
    }

    public Collection getParameters() {
        // Returns the map's live values view, not a copy: it shows later setParameterValue calls,
        // and removing from it removes the parameter.
        return parameters.values();
    }
}
