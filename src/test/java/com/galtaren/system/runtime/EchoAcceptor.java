/*
 * Sets up an echoing acceptor and then hands over to the platform's Main. The optional pipeline
 * functor is put on the acceptor first, because the session for the configured id is then fetched
 * with that acceptor's functor. The receiver goes on that session's message handler and the
 * connection listener goes on the acceptor, and only then does Main.main run.
 */
package com.galtaren.system.runtime;

import com.galtaren.imtp.config.IMTPConfigMBeanFactory;
import com.galtaren.imtp.connection.Acceptor;
import com.galtaren.imtp.connection.IMTPConnection;
import com.galtaren.imtp.connection.IMTPConnectionListener;
import com.galtaren.imtp.connection.IMTPConnectionManager;
import com.galtaren.imtp.connection.IMTPServiceListener;
import com.galtaren.imtp.message.IMTPApplicationMessage;
import com.galtaren.imtp.message.IMTPMessageFactory;
import com.galtaren.imtp.pipeline.IMTPPipeline;
import com.galtaren.imtp.pipeline.IMTPPipelineC;
import com.galtaren.imtp.pipeline.IMTPPipelineSetupFunctor;
import com.galtaren.imtp.protocol.IMTPMessageRecoveryProcessor;
import com.galtaren.imtp.session.AppMessageSelectorQueueBasedPipelineProcessor;
import com.galtaren.imtp.session.IMTPSession;
import com.galtaren.imtp.session.IMTPSessionManager;

/**
 * Test peer: the program's start in its own process, with a receiver on the initiator's session
 * that answers each application message with "echo:" and its text (after echo.delay.millis, 0 by
 * default, so that it can be made to fall behind), and each connection's state
 * changes printed as "connection STATE". With echo.selector=true the session pipeline has the
 * AppMessageSelectorQueueBasedPipelineProcessor in place of the default queue processor.
 */
public class EchoAcceptor {

    public static void main(String[] args) throws Exception {
        Acceptor acceptor = IMTPConnectionManager.getInstance().getAcceptor();
        // Boolean.getBoolean reads the echo.selector system property, which IMTPPeer passes as a
        // -D setting.
        if (Boolean.getBoolean("echo.selector")) {
            acceptor.setSessionPipelineSetupFunctor(new IMTPPipelineSetupFunctor() {
                public IMTPPipeline createPipeline() {
                    // The selector queue processor comes first and the message recovery processor
                    // last.
                    return new IMTPPipelineC().addFirst(new AppMessageSelectorQueueBasedPipelineProcessor())
                            .addLast(new IMTPMessageRecoveryProcessor());
                }

                // A pipeline that is given back is shut down.
                public void reclaimPipeline(IMTPPipeline pipeline) {
                    pipeline.shutdown();
                }
            });
        }
        // The session id is derived from the IMTP config bean.
        String sessionId = IMTPSessionManager.getSessionId(IMTPConfigMBeanFactory.getInstance().getIMTPConfigMBean());
        IMTPSession session = IMTPSessionManager.getInstance().getSession(sessionId, acceptor.getSessionPipelineSetupFunctor());
        // The delay is 0 when echo.delay.millis is unset; the flow-control test sets it to 100 so
        // that the peer falls behind and its queue fills.
        long delayMillis = Long.getLong("echo.delay.millis", 0);
        session.getMessageHandler().registerReceiver(message -> {
            IMTPApplicationMessage in = (IMTPApplicationMessage) message;
            try {
                // The sleep runs on the receiver's thread, so every message is delayed in turn; an
                // interrupt ends the sleep early, and the interrupt flag is set again.
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // The reply carries "echo:" plus the incoming application data, the String data type
            // and the incoming message's properties.
            IMTPApplicationMessage reply = IMTPMessageFactory.borrowReturnApplicationMessage(message, "echo:" + in.getApplicationData());
            reply.setAppDataType("String");
            reply.addProperties(in.getProperties());
            try {
                // The second argument is true only when the incoming message has a sequence
                // number, that is, one other than -1.
                session.getMessageHandler().sendMessage(reply, in.getMessageSeqNumber() != -1);
            } catch (Exception e) {
                // A failed send is printed to the output, which IMTPPeer reads line by line, and
                // the receiver goes on with later messages.
                e.printStackTrace();
            }
        });
        // Each connection that is established gets a listener printing "connection" and the new
        // state.
        acceptor.registerIMTPServiceListener((service, event) -> {
            if (event.type == IMTPServiceListener.IMTPServiceEventType.CONNECTION_ESTABLISHED) {
                ((IMTPConnection) event.payload).registerConnectionListener((connection, change) ->
                        System.out.println("connection " + change.payload), false);
            }
        });
        // Main.main is called last and gets the same arguments, so that everything above is in
        // place before it starts.
        Main.main(args);
    }
}
