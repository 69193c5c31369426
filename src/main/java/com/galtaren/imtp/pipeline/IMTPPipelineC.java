/*
 * Runs events through an ordered list of processors, passes those that survive to a sink
 * processor, and routes failures to an error processor. Sent events go front to back and received
 * events back to front; each processor gets the previous one's returned event, and a null return
 * consumes it. For ApplicationMessage payloads, each processor's time is recorded on the message.
 * init and shutdown visit all three kinds of processor in opposite orders.
 */
package com.galtaren.imtp.pipeline;

import com.galtaren.imtp.TimeUtil;
import com.galtaren.imtp.message.ApplicationMessage;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;

import java.util.ArrayList;
import java.util.List;

public class IMTPPipelineC implements IMTPPipeline {

    private final static Log log = LogFactory.getLog(IMTPPipelineC.class);
    /**
     * Index 0 runs first for sent events and last for received ones.
     */
    private List<IMTPPipelineProcessor> processors = new ArrayList<IMTPPipelineProcessor>();
    /**
     * Both defaults log a warning and return null, so by default a failed or unconsumed event is
     * dropped without throwing.
     */
    private IMTPPipelineProcessor errorProcessor = new DefaultIMTPErrorProcessor();
    private IMTPPipelineProcessor sinkProcessor = new DefaultIMTPSinkProcessor();

    public IMTPPipeline addLast(IMTPPipelineProcessor handler) {
        processors.add(handler);
        return this;
    }

    public IMTPPipeline addFirst(IMTPPipelineProcessor handler) {
        processors.add(0, handler);
        return this;
    }

    public List<IMTPPipelineProcessor> getProcessors() {
        return processors;
    }

    /**
     * The list is kept as given, not copied, so later changes to it affect this pipeline.
     */
    public IMTPPipeline setProcessors(List<IMTPPipelineProcessor> handlers) {
        this.processors = handlers;
        return this;
    }

    public void init(IMTPPipelineContext pipelineContext) {
        sinkProcessor.init(pipelineContext);
        errorProcessor.init(pipelineContext);
        // Processors are initialised from last to first, after the sink and error processors;
        // shutdown uses exactly the reverse order.
        for (int i = processors.size() - 1; i >= 0; i--) {
            processors.get(i).init(pipelineContext);
        }
    }

    public IMTPPipeline setErrorProcessor(IMTPPipelineProcessor handler) {
        this.errorProcessor = handler;
        return this;
    }

    public IMTPPipeline setSinkProcessor(IMTPPipelineProcessor handler) {
        this.sinkProcessor = handler;
        return this;
    }

    public IMTPPipelineProcessor getSinkProcessor() {
        return sinkProcessor;
    }

    public IMTPPipelineProcessor getErrorProcessor() {
        return errorProcessor;
    }

    public void processEvent(IMTPPipelineEvent pipelineEvent) throws IMTPPipelineException {
        // A null event is ignored without error.
        if (pipelineEvent != null) {
            IMTPPipelineEvent result = pipelineEvent;
            IMTPPipelineProcessor currentProcessor = null;
            final TimeUtil.TimeStamp timeStamp = TimeUtil.createNewTimeStamp();
            try {
                if (pipelineEvent.type == IMTPPipelineEventType.MESSAGE_SENT) {
                    for (int i = 0; i < processors.size(); i++) {
                        currentProcessor = processors.get(i);
                        result = currentProcessor.processEvent(result);
                        if (result == null) {
                            break;
                        }
                        if (result.payload instanceof ApplicationMessage) {
                            // Time is stored under the processor name plus ':' plus the type, and
                            // the stamp restarts at the finish time so that each entry covers one
                            // processor.
                            if (timeStamp.stop()) {
                                ((ApplicationMessage) result.payload).addProcessTiming(currentProcessor.getName() + ":" + result.type, timeStamp.getTimeElapsed());
                            }
                            timeStamp.reset(timeStamp.getTimeFinished());
                        }
                    }
                } else if (pipelineEvent.type == IMTPPipelineEventType.MESSAGE_RECEIVED) {
                    // Received events walk the list from the last index down to 0.
                    int i = processors.size();
                    while (i > 0) {
                        currentProcessor = processors.get(--i);
                        result = currentProcessor.processEvent(result);
                        if (result == null) {
                            break;
                        }
                        if (result.payload instanceof ApplicationMessage) {
                            if (timeStamp.stop()) {
                                ((ApplicationMessage) result.payload).addProcessTiming(currentProcessor.getName() + ":" + result.type, timeStamp.getTimeElapsed());
                            }
                            timeStamp.reset(timeStamp.getTimeFinished());
                        }
                    }
                }
                // Reached only when no processor consumed the event; the sink is given the
                // original event, not the last one returned.
                if (result != null) {
                    currentProcessor = sinkProcessor;
                    result = currentProcessor.processEvent(pipelineEvent);
                }
            } catch (Exception ex) {
                // result still holds the last event returned before the failure, which is the
                // event the throwing processor was given.
                result.setError(ex);
                result = errorProcessor.processEvent(result);
            }
            // A non-null result means the sink or error processor kept the event, so it becomes an
            // exception naming the last processor run; the cause is that event's error, null if
            // none was set.
            if (result != null) {
                throw new IMTPPipelineException("Unable to handle event:" + pipelineEvent + ". Failed Processor:" + currentProcessor.getName(), result.getError());
            }
        }
    }

    public void shutdown() {
        for (IMTPPipelineProcessor processor : processors) {
            processor.shutdown();
        }
        errorProcessor.shutdown();
        sinkProcessor.shutdown();
    }

    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("IMTPPipelineC");
        sb.append("{processors=").append(processors);
        sb.append(", errorProcessor=").append(errorProcessor);
        sb.append(", sinkProcessor=").append(sinkProcessor);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Fallback error processor that logs the event and its exception, then drops the event by
     * returning null.
     */
    private class DefaultIMTPErrorProcessor implements IMTPPipelineProcessor {
        public String getName() {
            return "Default Error Processor";
        }

        public void init(IMTPPipelineContext pipelineContext) {
        }

        public IMTPPipelineEvent processEvent(IMTPPipelineEvent pipelineEvent) throws IMTPPipelineException {
            final Exception error = pipelineEvent.getError();
            log.warn(getName() + ": Dropping event:" + pipelineEvent + " due to Exception in Pipeline:" + error.getMessage(), error);
            return null;
        }

        public void shutdown() {
        }

        @Override
        public String toString() {
            return getName();
        }
    }

    /**
     * Fallback sink that logs each event passing every processor and drops it.
     */
    private class DefaultIMTPSinkProcessor implements IMTPPipelineProcessor {
        public String getName() {
            return "Default Sink Processor";
        }

        public void init(IMTPPipelineContext pipelineContext) {
        }

        public IMTPPipelineEvent processEvent(IMTPPipelineEvent pipelineEvent) throws IMTPPipelineException {
            log.warn(getName() + ": Dropping event:" + pipelineEvent);
            return null;
        }

        public void shutdown() {
        }

        @Override
        public String toString() {
            return getName();
        }
    }
}
