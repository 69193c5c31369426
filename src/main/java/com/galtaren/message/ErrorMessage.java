package com.galtaren.message;

import java.io.Serializable;

/**
 * An error reported by code: its text is the entry for the error code in the named resource bundle,
 * formatted with the parameters, or else the user message. The filter fields let a monitor count
 * repeats of the same error.
 */
public interface ErrorMessage extends Serializable {

    String getErrorCode();

    void setErrorCode(String errorCode);

    Object[] getParameters();

    void setParameters(Object[] parameters);

    String getResourceBundleName();

    void setResourceBundleName(String name);

    String getUserMessage();

    void setUserMessage(String userMessage);

    String getFilterCode();

    void setFilterCode(String filterCode);

    String getFilterParamName();

    void setFilterParamName(String filterParamName);

    String getFilterParamValue();

    void setFilterParamValue(String filterParamValue);
}
