package com.galtaren.is.message;

import java.util.ArrayList;

/**
 * This is generally used as a response to an application containing data to show what is valid, invalid
 * etc about the request.
 */

public interface ResponseMessage extends ISMessage {
    /**
     * Values for getStatus. The two strings below are reason texts for timeout and failure.
     */
    public static final int FAILURE = 0;
    public static final int SUCCESS = 1;
    public static final int TIMEOUT = 2;

    public static final String REQUEST_TIMEOUT = "Request Timeout";
    public static final String REQUEST_FAILURE = "Request Failure";

    public int getStatus();
    public void setStatus(int status);

    public ArrayList getFailureReasons();
    public void setFailureReason(String reason);

    public String getRequestReferenceId();
    public void setRequestReferenceId(String request);

}
