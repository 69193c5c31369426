/*
 * Checked exception for an event the pipeline cannot handle; each constructor passes its arguments
 * straight to Exception.
 */
package com.galtaren.imtp.pipeline;

public class IMTPPipelineException extends Exception {
    public IMTPPipelineException() {
        super();
    }

    public IMTPPipelineException(String message) {
        super(message);
    }

    public IMTPPipelineException(String message, Throwable cause) {
        super(message, cause);
    }

    public IMTPPipelineException(Throwable cause) {
        super(cause);
    }
}
