/*
 * One pipeline stage; processEvent returns the event to pass on, or null to consume it.
 */
package com.galtaren.imtp.pipeline;

public interface IMTPPipelineProcessor {

    String getName();

    void init(IMTPPipelineContext context);

    IMTPPipeline.IMTPPipelineEvent processEvent(IMTPPipeline.IMTPPipelineEvent event) throws IMTPPipelineException;

    void shutdown();

}
