/*
 * Contract for a chain of event processors plus separate error and sink processors, together with
 * the event that flows through them. The adders and setters return a pipeline so that calls can be
 * chained.
 */
package com.galtaren.imtp.pipeline;

import java.util.List;

public interface IMTPPipeline {

    IMTPPipeline addLast(IMTPPipelineProcessor handler);

    IMTPPipeline addFirst(IMTPPipelineProcessor handler);

    List<IMTPPipelineProcessor> getProcessors();

    IMTPPipeline setProcessors(List<IMTPPipelineProcessor> handlers);

    void init(IMTPPipelineContext pipelineContext);

    IMTPPipeline setErrorProcessor(IMTPPipelineProcessor handler);

    IMTPPipeline setSinkProcessor(IMTPPipelineProcessor handler);

    IMTPPipelineProcessor getSinkProcessor();

    IMTPPipelineProcessor getErrorProcessor();

    void processEvent(IMTPPipelineEvent pipelineEvent) throws IMTPPipelineException;

    void shutdown();

    /**
     * Direction of an event, which sets the order in which IMTPPipelineC runs its processors.
     */
    public enum IMTPPipelineEventType {
        MESSAGE_SENT,
        MESSAGE_RECEIVED
    }

    /**
     * Payload and type are fixed at construction; error is the only mutable part, and it is set
     * when processing of the event throws.
     */
    public class IMTPPipelineEvent {
        public final Object payload;
        public final IMTPPipelineEventType type;
        private Exception error;

        public IMTPPipelineEvent(Object payload, IMTPPipelineEventType type) {
            this.payload = payload;
            this.type = type;
        }

        public void setError(Exception error) {
            this.error = error;
        }

        public Exception getError() {
            return error;
        }

        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append("IMTPPipelineEvent");
            sb.append("{payload=").append(payload);
            sb.append(", type=").append(type);
            sb.append(", error=").append(error);
            sb.append('}');
            return sb.toString();
        }
    }
}
