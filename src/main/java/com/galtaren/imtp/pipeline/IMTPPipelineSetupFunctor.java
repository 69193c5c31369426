package com.galtaren.imtp.pipeline;

import com.galtaren.imtp.protocol.IMTPHeartbeatProcessor;
import com.galtaren.imtp.protocol.IMTPMessageRecoveryProcessor;
import com.galtaren.imtp.protocol.IMTPProtocolProcessor;
import com.galtaren.imtp.session.AppMessageQueueBasedPipelineProcessor;

/**
 * This interface defines a functor for setting up an IMTPPipelineC instance.
 */
public interface IMTPPipelineSetupFunctor {
    /**
     * This implementation creates a default IMTPPipeline instance for connections.
     */
    public static final IMTPPipelineSetupFunctor defaultConnectionIMTPPipelineSetupFunctor = new IMTPPipelineSetupFunctor() {
        /**
         * This method creates the Connection Pipeline.
         *
         * @return The pipeline c instance.
         */
        public IMTPPipeline createPipeline() {
            // The protocol processor goes first in the list. Sent events pass protocol then
            // heartbeat, and received events pass heartbeat then protocol.
            return new IMTPPipelineC()
                    .addFirst(new IMTPProtocolProcessor())
                    .addLast(new IMTPHeartbeatProcessor());
        }

        /**
         * This method reclaims the Connection Pipeline.
         *
         * @param pipeline The pipeline c instance.
         */
        public void reclaimPipeline(IMTPPipeline pipeline) {
            // Shutdown also stops the pipeline's error and sink processors.
            pipeline.shutdown();
        }
    };

    public static final IMTPPipelineSetupFunctor defaultSessionIMTPPipelineSetupFunctor = new IMTPPipelineSetupFunctor() {
        public IMTPPipeline createPipeline() {
            // The queue processor goes first in the list, so received messages pass the recovery
            // processor before reaching the queue.
            return new IMTPPipelineC().addFirst(new AppMessageQueueBasedPipelineProcessor())
                    .addLast(new IMTPMessageRecoveryProcessor());
        }

        public void reclaimPipeline(IMTPPipeline pipeline) {
            pipeline.shutdown();
        }
    };

    /**
     * This method creates the pipeline.
     *
     * @return The pipeline c instance.
     */
    public IMTPPipeline createPipeline();

    /**
     * This method reclaims the pipeline.
     *
     * @param pipeline The pipeline c instance.
     */
    public void reclaimPipeline(IMTPPipeline pipeline);
}
