package com.galtaren.is.message;

/**
 * This is a top level Request carrying a request id.
 */

public interface RequestMessage extends ISMessage {

    /**
     * Carried as the first field of RequestMessageC's section in the message string.
     */
    public String getRequestId();
    public void setRequestId(String requestId);

}
