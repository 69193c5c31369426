package com.galtaren.message;

import java.util.Collection;

/**
 * A message that carries an object through a workflow, with named parameters.
 */
public interface WorkflowMessage extends Message {

    Object getObject();
    long getMessageId();
    String getReferenceId();
    Object getParameterValue(String key);
    Collection getParameters();
}
