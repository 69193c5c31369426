/*
 * Subtype of IMTPPipelineException, so code catching that type also catches this one; the
 * constructors pass their arguments to the parent.
 */
package com.galtaren.imtp.pipeline;

public class SyncBlockPipelineException extends IMTPPipelineException {
    public SyncBlockPipelineException() {
    }

    public SyncBlockPipelineException(String message) {
        super(message);
    }

    public SyncBlockPipelineException(String message, Throwable cause) {
        super(message, cause);
    }

    public SyncBlockPipelineException(Throwable cause) {
        super(cause);
    }
}
