/*
 * Ties one network handler to a per-connection pipeline and keeps a connection state that follows
 * the handler's state, plus application-level states set from outside. Outgoing messages go from
 * the message handler into the pipeline, whose sink writes them to the network handler. Incoming
 * messages arrive from the network handler at the message handler and pass through the pipeline to
 * the sink, which hands them to the receiver registered on the message handler. Every real state
 * change is pushed to the registered listeners, and once the handler reports CLOSED the connection
 * stays CLOSED and its pipeline is shut down; the session is looked up lazily once a logon is set.
 */
package com.galtaren.imtp.connection;

import com.galtaren.imtp.IMTPMessageReceiver;
import com.galtaren.imtp.config.IMTPConfigMBean;
import com.galtaren.imtp.future.IMTPFuture;
import com.galtaren.imtp.future.IMTPFutureC;
import com.galtaren.imtp.message.IMTPMessage;
import com.galtaren.imtp.message.IMTPMessageFactory;
import com.galtaren.imtp.message.Logon;
import com.galtaren.imtp.network.IMTPNetworkHandler;
import com.galtaren.imtp.network.IMTPNetworkListener;
import com.galtaren.imtp.pipeline.IMTPPipeline;
import com.galtaren.imtp.pipeline.IMTPPipelineContext;
import com.galtaren.imtp.pipeline.IMTPPipelineException;
import com.galtaren.imtp.pipeline.IMTPPipelineProcessor;
import com.galtaren.imtp.session.IMTPSession;
import com.galtaren.imtp.session.IMTPSessionManager;
import com.galtaren.imtp.session.Session;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The Class ConnectionC.
 * <p/>
 * Implementation of a IMTPConnection. A connection is a pipe over a network handler.
 * <p/>
 * A connection can be either a local or a remote connection.
 * <p/>
 * A connection notifies its state changes to a set of IMTPConnectionListeners.
 *
 */
public class ConnectionC implements Connection, IMTPNetworkListener {

    /** The log. */
    private static final Log log = LogFactory.getLog(ConnectionC.class);


    /** The state. */
    private volatile ConnectionState state = ConnectionState.DISCONNECTED;

    /** The service. */
    private final IMTPService service;

    /** The network handler. */
    private final IMTPNetworkHandler networkHandler;

    /** The listeners. */
    private final Set<IMTPConnectionListener> listeners;
    /** The live listeners. */
    private final Set<IMTPConnectionListener> liveListeners;

    /** The message handler. */
    private final IMTPConnectionMessageHandlerC messageHandler;

    /** The config. */
    private final IMTPConfigMBean config;

    /** The message factory. */
    private final IMTPMessageFactory messageFactory;

    /** The connection pipeline. */
    private final IMTPPipeline connectionPipeline;

    /**
     * Instantiates a new connection c.
     *
     * @param config         the config
     * @param service        the service
     * @param networkHandler the network handler
     */
    public ConnectionC(IMTPConfigMBean config, IMTPService service, IMTPNetworkHandler networkHandler) {
        this.config = config;
        this.service = service;
        this.networkHandler = networkHandler;

        this.messageFactory = new IMTPMessageFactory(config);

        // Both listener sets must exist before the initial network state is applied below, because
        // any state change iterates over the listeners; live listeners are also kept in the
        // general set.
        this.listeners = Collections.synchronizedSet(new HashSet<IMTPConnectionListener>());
        this.liveListeners = Collections.synchronizedSet(new HashSet<IMTPConnectionListener>());
        this.logonFuture = new IMTPFutureC();

        // The message handler is built before the pipeline exists; it looks up the connection
        // pipeline on every message, not at construction.
        this.messageHandler = new IMTPConnectionMessageHandlerC(this);

        // The sink is set before init, so the last stage of any pipeline built by the service's
        // functor always ends at the network handler for sends and at the registered receiver for
        // receipts.
        connectionPipeline = service.getConnectionPipelineSetupFunctor().createPipeline();
        connectionPipeline.setSinkProcessor(new ConnectionPipelineSinkProcessor());

        // The message handler becomes the network handler's receiver for incoming messages, and
        // this connection receives the handler's state events.
        networkHandler.registerReceiver(messageHandler);
        networkHandler.registerNetworkListener(this);
        // Copies the handler's current state once; the field starts at DISCONNECTED, so a
        // DISCONNECTED handler causes no change, while a CONNECTED one moves the state to
        // CONNECTED, and since no listener is registered yet that first change reaches no one.
        networkHandlerStateChanged(networkHandler.getNetworkHandlerState());

        final IMTPPipelineContext context = new IMTPPipelineContext();
        context.setConnection(this);
        context.setConfig(config);
        // The service must be a BaseIMTPService or this cast throws ClassCastException; it is
        // registered as a non-live listener, so removing it can never trigger the live-listener
        // shutdown.
        registerConnectionListener(((BaseIMTPService) service), false);

        // Init runs last, after the sink and the service listener are in place, with a context
        // carrying this connection and the config.
        connectionPipeline.init(context);
    }

    /** The logon. */
    private Logon logon;

    /** The logon future. */
    private final IMTPFutureC logonFuture;

    /* (non-Javadoc)
      * @see Connection#getConnectionLogon()
      */
    @Override
    public Logon getConnectionLogon() {
        return logon;
    }

    @Override
    public String getNetworkPeerInfo() {
        return networkHandler.getPeerInfo();
    }

    /**
     * Sets the connection logon.
     *
     * @param logon the logon
     */
    @Override
    public void setConnectionLogon(Logon logon) {
        this.logon = logon;
    }

    @Override
    public IMTPService getIMTPService() {
        return service;
    }

    @Override
    public IMTPConfigMBean getIMTPConfig() {
        return config;
    }

    /* (non-Javadoc)
     * @see Connection#getMessageFactory()
     */
    @Override
    public IMTPMessageFactory getMessageFactory() {
        return messageFactory;
    }

    @Override
    public IMTPPipeline getConnectionPipeline() {
        return connectionPipeline;
    }

    @Override
    public IMTPFuture getLogonFuture() {
        return logonFuture;
    }

    @Override
    public boolean isLocalConnection() {
        // Outside test mode a logon narrows the result: acceptor "A" with initiator "B" gives
        // false; with no logon yet, or in test mode, the answer rests only on the network handler.
        boolean result = true;
        if (!config.isTestMode()) {
            if (logon != null) {
                result = logon.getAcceptorId().equals(logon.getInitiatorId());
            }
        }
        return result && networkHandler.isLocalConnection();
    }

    /**
     * Gets the message handler.
     *
     * @return the message handler
     */
    @Override
    public IMTPConnectionMessageHandler getMessageHandler() {
        return messageHandler;
    }

    /**
     * Gets the state.
     *
     * @return the state
     */
    @Override
    public ConnectionState getConnectionState() {
        return state;
    }

    @Override
    public String getPeerInfo() {
        String info;
        Logon connectionLogon = getConnectionLogon();
        // Before logon the initiator side reports the acceptor id from its config and the acceptor
        // side reports the network peer; after logon each side reports the other side's id from
        // the logon.
        if (connectionLogon == null) {
            if (isInitiator()) {
                info = config.getAcceptorId();
            } else {
                info = networkHandler.getPeerInfo();
            }
        } else {
            info = isInitiator() ? connectionLogon.getAcceptorId() : connectionLogon.getInitiatorId();
        }

        return info;
    }

    /**
     * Sets the state.
     *
     * @param state the new state
     */
    @Override
    public void setConnectionState(ConnectionState state) {
        // Setting the same state again logs nothing and notifies no listener.
        if (this.state != state) {
            this.state = state;
            log.info("Connection State Changed. Peer info:" + getPeerInfo() + ". New state:" + state);
            notifyListenersStateChanged(state);
        }
    }

    public IMTPNetworkHandler getNetworkHandler() {
        // Logs this warning on every call.
        log.warn("Called a function intended only for Unit Tests. Raise alert if this is not a unit test environment.");
        return networkHandler;
    }

    /**
     * Checks if is initiator.
     *
     * @return true, if is initiator
     */
    @Override
    public boolean isInitiator() {
        // The role comes only from the type of the service that created this connection.
        return service instanceof Initiator;
    }

    /** The session. */
    private Session session;

    /* (non-Javadoc)
     * @see Connection#getSession()
     */
    @Override
    public IMTPSession getSession() {
        // Cached after the first successful lookup; it stays null until a logon is set.
        IMTPSession result = session;
        if (result == null) {
            Logon logon = getConnectionLogon();
            if (logon != null) {
                // The session id is derived from the logon's initiator and acceptor ids, so both
                // sides of one logon map to the same session.
                String sessionId = IMTPSessionManager.getSessionId(logon.getInitiatorId(), logon.getAcceptorId());
                try {
                    result = IMTPSessionManager.getInstance().getSession(sessionId, service.getSessionPipelineSetupFunctor());
                    session = (Session) result;
                } catch (IOException e) {
                    // On failure the connection is shut down and null is returned; the cache stays
                    // empty, so a later call looks the session up again.
                    log.fatal("Unable to get Session:" + sessionId + ". Closing the associated connection.", e);
                    try {
                        shutdown("Session Failure. Unable to get associated Session:" + sessionId);
                    } catch (IOException e1) {
                        log.error("Unable to shut down the connection:" + getPeerInfo(), e1);
                    }
                }
            }
        }
        return result;
    }

    /* (non-Javadoc)
     * @see Connection#registerConnectionListener(IMTPConnectionListener, boolean)
     */
    @Override
    public boolean registerConnectionListener(IMTPConnectionListener listener, boolean enforceLive) {
        // A listener is added to the live set even when it was already in the general set; the
        // return value reflects only the general set.
        boolean result = listeners.add(listener);
        if (enforceLive) {
            liveListeners.add(listener);
        }
        if (result) {
            log.info("Added Connection Listener. PeerInfo:" + getPeerInfo() + ". Listener:" + listener);
        }
        return result;
    }

    @Override
    public boolean removeConnectionListener(IMTPConnectionListener listener) {
        boolean result = listeners.remove(listener);
        if (result) {
            log.info("Removed Connection Listener. PeerInfo:" + getPeerInfo() + ". Listener:" + listener);
        }
        // Shutdown happens only when removing a live listener empties the live set: with two live
        // listeners, the first removal keeps the connection and the second shuts it down, while
        // removing a non-live listener never does.
        if (liveListeners.remove(listener)) {
            if (liveListeners.size() == 0) {
                log.info("All Live Listeners removed. Closing connection. PeerInfo:" + getPeerInfo());
                try {
                    shutdown();
                } catch (IOException e) {
                    log.error("Unable to shutdown connection. Peer Info:" + getPeerInfo(), e);
                }
            }
        }
        return result;
    }

    /**
     * Shutdown.
     *
     * @throws IOException Signals that an I/O exception has occurred.
     */
    @Override
    public void shutdown() throws IOException {
        this.shutdown("Shutdown");
    }

    /* (non-Javadoc)
     * @see Connection#shutdown(java.lang.String)
     */
    @Override
    public void shutdown(String reason) throws IOException {
        // A logout is sent through the pipeline, then there is a 10 ms pause before closing. The
        // finally block runs close even when the send throws; that IOException still propagates
        // afterwards. An interrupted sleep restores the interrupt flag and proceeds to close.
        if (!state.equals(ConnectionState.CLOSED)) {
            try {
                // The logout built from the reason passes through the connection pipeline as a
                // sent message and reaches the network only through the sink.
                messageHandler.sendMessage(getMessageFactory().createLogoutMessage(reason));
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                close(reason);
            }
        }
    }

    /**
     * Cleanup RAW Connection.
     *
     * @param reason the reason
     * @throws IOException Signals that an I/O exception has occurred.
     */
    @Override
    public void close(String reason) throws IOException {
        // Only asks the network handler to shut down; the state becomes CLOSED later, when the
        // handler reports CLOSED and cleanupConnection runs.
        if (!state.equals(ConnectionState.CLOSED)) {
            networkHandler.shutdown(reason);
        }
    }

    @Override
    public void setAppActive() {
        this.setConnectionState(ConnectionState.APP_ACTIVE);
    }

    @Override
    public void setAppInactive() {
        this.setConnectionState(ConnectionState.APP_INACTIVE);
    }

    /* (non-Javadoc)
     * @see com.galtaren.imtp.network.IMTPNetworkListener#notifyIMTPNetworkEvent(com.galtaren.imtp.network.IMTPNetworkHandler, IMTPNetworkListener.IMTPNetworkEvent)
     */
    @Override
    public void notifyIMTPNetworkEvent(IMTPNetworkHandler networkHandler, IMTPNetworkListener.IMTPNetworkEvent event) {
        // Only STATE_CHANGED is acted on; its payload must be a network state, and any other event
        // type is ignored.
        switch (event.type) {
            case STATE_CHANGED:
                networkHandlerStateChanged((IMTPNetworkHandler.IMTPNetworkState) event.payload);
                break;
            default:
                break;
        }
    }

    /**
     * Notify listeners state changed.
     *
     * @param state the state
     */
    protected void notifyListenersStateChanged(ConnectionState state) {
        // A copy is iterated, so listeners may register or remove listeners during the callback
        // without changing this loop.
        final ArrayList<IMTPConnectionListener> imtpConnectionListeners = new ArrayList<IMTPConnectionListener>(listeners);
        for (IMTPConnectionListener listener : imtpConnectionListeners) {
            try {
                listener.notifyConnectionEvent(ConnectionC.this, new IMTPConnectionListener.ConnectionEvent(state, IMTPConnectionListener.ConnectionEventType.STATE_CHANGED));
                log.info("Notified Listener:" + listener + " of the state change:" + state + ". PeerInfo:" + getPeerInfo());
            } catch (Exception ex) {
                // A failing listener is logged and skipped; the remaining listeners are still
                // notified.
                log.error("Failed to notify State Change:" + state + " for listener:" + listener, ex);
            }
        }
    }

    /**
     * Networkhandler state changed.
     *
     * @param state the state
     */
    private void networkHandlerStateChanged(IMTPNetworkHandler.IMTPNetworkState state) {
        // CLOSED is final: once reached, every later network state is ignored.
        if (!this.state.equals(ConnectionState.CLOSED)) {
            switch (state) {
                case OPEN:
                    setConnectionState(ConnectionState.OPEN);
                    break;
                case CONNECTED:
                    setConnectionState(ConnectionState.CONNECTED);
                    break;
                case DISCONNECTED:
                    setConnectionState(ConnectionState.DISCONNECTED);
                    break;
                case CLOSED:
                    cleanupConnection();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Cleanup connection.
     */
    private void cleanupConnection() {
        // The state is set to CLOSED before clearing, so the current listeners still receive the
        // CLOSED notification; the pipeline is shut down after the listeners are cleared.
        setConnectionState(ConnectionState.CLOSED);
        listeners.clear();
        connectionPipeline.shutdown();

        log.info("CleanUp done for Connection. PeerInfo:" + getPeerInfo());
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ConnectionC");
        sb.append("{peerInfo=").append(getPeerInfo());
        sb.append(", state=").append(state);
        sb.append('}');
        return sb.toString();
    }

    private class ConnectionPipelineSinkProcessor implements IMTPPipelineProcessor {

        @Override
        public String getName() {
            return "Connection Pipeline Default Sink";
        }

        @Override
        public void init(IMTPPipelineContext context) {
        }

        @Override
        public IMTPPipeline.IMTPPipelineEvent processEvent(IMTPPipeline.IMTPPipelineEvent event) throws IMTPPipelineException {
            // Last stage of the connection pipeline; it returns null for every event type, and any
            // other event type is ignored.
            switch (event.type) {
                case MESSAGE_SENT:
                    try {
                        networkHandler.sendMessage((IMTPMessage) event.payload);
                    } catch (Exception ex) {
                        // Wrapped as a pipeline exception, which the message handler's sendMessage
                        // turns into an IOException for its caller.
                        throw new IMTPPipelineException("Unable to send the message on the network, Message:" + event.payload, ex);
                    }
                    break;
                case MESSAGE_RECEIVED:
                    try {
                        IMTPMessageReceiver receiver = messageHandler.getRegisteredReceiver();
                        // With no receiver registered, an incoming message cannot be delivered, so
                        // the connection is closed without sending a logout.
                        if (receiver == null) {
                            log.error("Connection not associated with session and getting messages not handled by connection pipeline. Closing connection.");
                            close("Internal Failure.Session receiver not registered to connection message handler.");
                        } else {
                            receiver.messageReceived((IMTPMessage) event.payload);
                        }
                    } catch (Exception e) {
                        // This also wraps an IOException from the close above or any exception
                        // thrown by the receiver, so the message handler's messageReceived logs it
                        // and shuts the connection down.
                        throw new IMTPPipelineException("Unable to handle message received from " + ConnectionC.this.getPeerInfo() + ", Message:" + event.payload, e);
                    }
                    break;
                default:
                    break;
            }
            return null;
        }

        @Override
        public void shutdown() {
        }

        @Override
        public String toString() {
            return getName();
        }
    }

}
