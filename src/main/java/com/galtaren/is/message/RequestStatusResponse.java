package com.galtaren.is.message;

/**
 * This is used as a response to an application containing data to show what is valid, invalid
 * etc about the request.
 */

public interface RequestStatusResponse extends ISMessage {

    /**
     * A code and text that describe whether the request was valid.
     */
    public int getStatusCode();
    public void setStatusCode(int statusCode);

    public String getStatusMessage();
    public void setStatusMessage(String statusMessage);

}
