/*
 * Holds the fields of an ErrorMessage as plain mutable values: each getter returns what its setter
 * last stored, and each field is null until set. Nothing checks the values, so an error code with
 * no bundle name, or a filter code with no parameter name, is kept as given. toString shows only
 * the error code and user message.
 */
package com.galtaren.message;

public class ErrorMessageC implements ErrorMessage {

    private String errorCode;
    /**
     * The setter stores the caller's array itself, not a copy, so later changes to that array show
     * through getParameters, and changes made through the returned array reach this message.
     */
    private Object[] parameters;
    private String resourceBundleName;
    private String userMessage;
    private String filterCode;
    private String filterParamName;
    private String filterParamValue;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public Object[] getParameters() {
        return parameters;
    }

    public void setParameters(Object[] parameters) {
        this.parameters = parameters;
    }

    public String getResourceBundleName() {
        return resourceBundleName;
    }

    public void setResourceBundleName(String name) {
        this.resourceBundleName = name;
    }

    public String getUserMessage() {
        return userMessage;
    }

    public void setUserMessage(String userMessage) {
        this.userMessage = userMessage;
    }

    public String getFilterCode() {
        return filterCode;
    }

    public void setFilterCode(String filterCode) {
        this.filterCode = filterCode;
    }

    public String getFilterParamName() {
        return filterParamName;
    }

    public void setFilterParamName(String filterParamName) {
        this.filterParamName = filterParamName;
    }

    public String getFilterParamValue() {
        return filterParamValue;
    }

    public void setFilterParamValue(String filterParamValue) {
        this.filterParamValue = filterParamValue;
    }

    /**
     * Parameters, bundle name and filter fields are left out, so two messages with the same code
     * and user message print alike even when their formatted text would differ.
     */
    public String toString() {
        return "ErrorMessageC{errorCode=" + errorCode + ", userMessage=" + userMessage + '}';
    }
}
