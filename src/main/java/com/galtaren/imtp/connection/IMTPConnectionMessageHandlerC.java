/*
 * Bridges the connection's callers and its network handler through the connection pipeline.
 * Sending wraps the message as a MESSAGE_SENT event, and receiving wraps it as a MESSAGE_RECEIVED
 * event, which ConnectionC's sink forwards to the registered receiver. A pipeline failure during a
 * send reaches the caller as an IOException, while a failure during a receive is logged and the
 * connection is shut down. Both shutdown methods delegate to the connection.
 */
package com.galtaren.imtp.connection;

import com.galtaren.imtp.BaseIMTPMessageHandler;
import com.galtaren.imtp.IMTPMessageReceiver;
import com.galtaren.imtp.message.IMTPMessage;
import com.galtaren.imtp.pipeline.IMTPPipeline;
import com.galtaren.imtp.pipeline.IMTPPipelineException;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;

import java.io.IOException;

/**
 * The Class IMTPConnectionMessageHandlerC.
 * <p/>
 * Sends and receives messages through the connection pipeline.
 *
 */
public class IMTPConnectionMessageHandlerC extends BaseIMTPMessageHandler
        implements IMTPConnectionMessageHandler, IMTPMessageReceiver {

    /** The log. */
    private static final Log log = LogFactory.getLog(IMTPConnectionMessageHandlerC.class);


    /** The conn. */
    private final Connection conn;

    /**
     * Instantiates a new iMTP connection message handler c.
     *
     * @param conn the conn
     */
    public IMTPConnectionMessageHandlerC(Connection conn) {
        // The connection's pipeline is looked up on each message, so the handler can be built
        // before that pipeline exists.
        this.conn = conn;
    }


    @Override
    public void init() {
    }

    @Override
    public void sendMessage(IMTPMessage message) throws IOException {
        try {
            conn.getConnectionPipeline().processEvent(new IMTPPipeline.IMTPPipelineEvent(message, IMTPPipeline.IMTPPipelineEventType.MESSAGE_SENT));
        } catch (IMTPPipelineException e) {
            // The pipeline exception is kept as the cause, so the original failure stays in the
            // stack trace.
            IOException exception = new IOException(e.getMessage());
            exception.initCause(e);
            throw exception;
        }
    }

    /**
     * Gets the peer info.
     *
     * @return the peer info
     */
    @Override
    public String getPeerInfo() {
        return conn.getPeerInfo();
    }

    @Override
    public void shutdown() throws IOException {
        shutdown("Shutdown");
    }

    @Override
    public void shutdown(String reason) throws IOException {
        conn.shutdown(reason);
    }

    @Override
    public void messageReceived(IMTPMessage message) {
        try {
            // Failures are not passed back to the caller; the connection is shut down instead.
            conn.getConnectionPipeline().processEvent(new IMTPPipeline.IMTPPipelineEvent(message, IMTPPipeline.IMTPPipelineEventType.MESSAGE_RECEIVED));
        } catch (IMTPPipelineException e) {
            log.fatal("Unable to handle Received Message:" + message + " from Peer:" + conn.getPeerInfo(), e);
            try {
                // That shutdown sends a logout through the same pipeline and then closes even if
                // the send fails; an IOException it throws is only logged.
                shutdown("Internal Failure. PipelineFailure:" + e.getMessage());
            } catch (IOException e1) {
                log.error("Unable to close the connection:" + conn.getPeerInfo(), e1);
            }
        }
    }
}
