package com.galtaren.message;

/**
 * A named parameter of a workflow message.
 */
public interface ParameterReference {

    String getKey();
    Object getValue();
}
