/*
 * Tracks one session's two sequence counters, the last application message sent and the last one
 * executed, and persists each change through a file-based session store. It binds the session to
 * one current connection, plus an optional second local one. loadSession must run before any
 * counter method, because it creates the counters, loads them (or resets them to -1 on failure)
 * and then initialises the pipeline and message store. setActiveConnection swaps connections under
 * the object's monitor, and notifyConnectionEvent clears them when the current one goes down. With
 * the ResetAtRestart policy, the first active connection starts a peer sync that ends by sending a
 * SessionReset. Outbound pipeline events end in a sink that writes to the current connection.
 */
package com.galtaren.imtp.session;

import com.galtaren.imtp.IMTPFactory;
import com.galtaren.imtp.config.IMTPConfigMBean;
import com.galtaren.imtp.config.IMTPConfigMBeanFactory;
import com.galtaren.imtp.connection.Connection;
import com.galtaren.imtp.connection.IMTPConnection;
import com.galtaren.imtp.connection.IMTPConnectionListener;
import com.galtaren.imtp.future.IMTPFuture;
import com.galtaren.imtp.future.IMTPFutureListener;
import com.galtaren.imtp.message.IMTPApplicationMessage;
import com.galtaren.imtp.message.IMTPMessage;
import com.galtaren.imtp.message.IMTPMessageFactory;
import com.galtaren.imtp.message.SequenceResetGapFill;
import com.galtaren.imtp.message.SessionReset;
import com.galtaren.imtp.persistence.FileBasedIMTPSessionPersistStore;
import com.galtaren.imtp.persistence.IMTPMessagePersistStore;
import com.galtaren.imtp.persistence.IMTPSessionPersistStore;
import com.galtaren.imtp.pipeline.IMTPPipeline;
import com.galtaren.imtp.pipeline.IMTPPipelineContext;
import com.galtaren.imtp.pipeline.IMTPPipelineException;
import com.galtaren.imtp.pipeline.IMTPPipelineProcessor;
import com.galtaren.imtp.pipeline.IMTPPipelineSetupFunctor;
import com.galtaren.imtp.protocol.IMTPPeerSyncProcessor;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class SessionC implements Session, IMTPConnectionListener {
    private static final Log log = LogFactory.getLog(SessionC.class);

    private final String id;

    /**
     * Volatile so unsynchronized readers see the latest value; it is only changed through
     * setSessionState, which notifies listeners.
     */
    private volatile IMTPSession.SessionState state = IMTPSession.SessionState.INACTIVE;

    private final IMTPSessionMessageHandlerC messageHandler;
    private final IMTPMessagePersistStore messageStore;

    private final IMTPPipeline sessionPipeline;
    private final IMTPSessionPersistStore sessionStore;

    /**
     * Synchronized wrapper, so concurrent register and remove calls are serialised; adding a
     * listener already present returns false and changes nothing.
     */
    private final Set<IMTPSessionListener> listeners;

    /**
     * Null until loadSession runs; -1 marks a reset session with no message recorded yet.
     */
    private AtomicLong sentMsgSeqNum;

    /**
     * Same lifecycle as sentMsgSeqNum; -1 lets the next executed message set the counter freely
     * instead of having to be last + 1.
     */
    private AtomicLong executedMsgSeqNum;

    /**
     * Written only inside synchronized(this) blocks; volatile so the sink processor and
     * getConnection can read it without locking.
     */
    private volatile Connection conn;
    /**
     * Non-null only when two local connections were bound in turn; it holds the older one, which
     * still sends events to this session.
     */
    private volatile Connection localConn;

    private final IMTPConfigMBean config;

    /**
     * Once set, later active connections do not trigger another reset in this instance.
     */
    private final AtomicBoolean isSessionResetAfterStartup = new AtomicBoolean();

    private final IMTPPeerSyncProcessor syncProcessor = new IMTPPeerSyncProcessor();

    /**
     * Read and written only through getAndSetIsPendingConnection, which returns the previous
     * value.
     */
    private final AtomicBoolean isConnectionPending = new AtomicBoolean();

    /**
     * Takes the message store and config from the process-wide factories.
     */
    public SessionC(String id, IMTPPipelineSetupFunctor sessionPipelineSetupFunctor) {
        this(id, IMTPFactory.getInstance().getIMTPMessagePersistStore(id), IMTPConfigMBeanFactory.getInstance()
                .getIMTPConfigMBean(), sessionPipelineSetupFunctor);
    }

    public SessionC(String id, IMTPMessagePersistStore messageStore, IMTPConfigMBean config,
            IMTPPipelineSetupFunctor sessionPipelineSetupFunctor) {
        this.id = id;
        this.messageStore = messageStore;
        this.config = config;

        sessionPipeline = sessionPipelineSetupFunctor.createPipeline();
        // The sync processor is appended after whatever the functor built, so doSessionReset can
        // drive it from this pipeline.
        sessionPipeline.addLast(syncProcessor);
        sessionPipeline.setSinkProcessor(new SessionPipelineSinkProcessor());
        sessionPipeline.setErrorProcessor(new SessionPipelineErrorProcessor());

        listeners = Collections.synchronizedSet(new HashSet<IMTPSessionListener>());
        // The store receives this session, presumably to read the counters it persists, so the
        // counters must exist before any persist call.
        sessionStore = new FileBasedIMTPSessionPersistStore(this);
        messageHandler = new IMTPSessionMessageHandlerC(this);
    }

    @Override
    public String getSessionId() {
        return id;
    }

    @Override
    public boolean loadSession() throws IOException {
        // Fresh counters on every load, so values from an earlier load are discarded before the
        // persisted ones are applied.
        sentMsgSeqNum = new AtomicLong();
        executedMsgSeqNum = new AtomicLong();

        // Counters are filled before the pipeline and message store are initialised with this
        // session.
        loadPersistedSessionState();

        IMTPPipelineContext context = new IMTPPipelineContext();
        context.setSession(this);
        context.setConfig(config);

        sessionPipeline.init(context);
        messageStore.init(this, config);

        return true;
    }

    private void loadPersistedSessionState() {
        try {
            // A failed load is not fatal: the catch below resets both counters to -1 and tries to
            // persist that state.
            IMTPSessionPersistStore.SessionPersistState state = sessionStore.loadSession();
            sentMsgSeqNum.set(state.lastSentMsgSeqNum);
            executedMsgSeqNum.set(state.lastExecutedMsgSeqNum);
            log.info("IMTP.SessionC.loadPersistedSessionState() Loaded session " + id + " from persistent state:" + state);
        } catch (IOException e) {
            log.error("Unable to load Session:" + getSessionId() + ". Continuing the session with reset state.", e);
            resetSession();
        }
    }

    /**
     * Public reset to the no-message state; if persisting fails, only a log entry records it and
     * the in-memory -1 values stay in place.
     */
    public void resetSession() {
        log.warn("Session Reset:" + toString() + ". Last Sent Msg Seq Num Set to: -1. Last Executed mSg Seq Num set to: -1");
        sentMsgSeqNum.set(-1);
        executedMsgSeqNum.set(-1);
        try {
            sessionStore.persistSession();
        } catch (IOException e) {
            log.error("Unable to persist Session State for session:" + getSessionId() + " while trying to reset Session.", e);
        }
    }

    @Override
    public boolean resetExecutedSeqNum(SessionReset reset) {
        // The peer's last-sent number becomes this side's last-executed number; for example, a
        // reset carrying 41 makes the next expected executed message 42.
        long newSeq = reset.getLastMsgSentSeqNum();
        log.warn("Session Reset:" + toString() + ". Last Executed Msg Seq Num set to: " + newSeq);
        executedMsgSeqNum.set(newSeq);
        // The application message wrapping reset.toString() is only used in the error log if
        // persisting fails.
        return updateLastMessageExecutedInternal(IMTPMessageFactory.createApplicationMessage(reset.toString()), newSeq);
    }

    public boolean resetSentSeqNum(SessionReset reset) {
        // Mirrors resetExecutedSeqNum: the peer's last-processed number becomes this side's
        // last-sent number.
        long newSeq = reset.getLastMsgProcessedSeqNum();
        log.warn("Session Reset:" + toString() + ". Last Sent Msg Seq Num set to: " + newSeq);
        sentMsgSeqNum.set(newSeq);
        return updateMessageSentInternal(IMTPMessageFactory.createApplicationMessage(reset.toString()), newSeq);
    }

    public long getLastSentMsgSeqNum() {
        return sentMsgSeqNum.get();
    }

    public long getLastExecutedAppMsgSeqNum() {
        return executedMsgSeqNum.get();
    }

    @Override
    public boolean updateMessageSent(IMTPMessage lastMessageSent) {
        boolean result = true;
        if (lastMessageSent instanceof IMTPApplicationMessage) {
            long seqNum = ((IMTPApplicationMessage) lastMessageSent).getMessageSeqNumber();
            if (seqNum != -1L) {
                result = updateMessageSentInternal(lastMessageSent, seqNum);
            }
        }
        return result;
    }

    private boolean updateMessageSentInternal(IMTPMessage lastMessageSent, long seqNum) {
        boolean result = true;
        // The in-memory value is set before persisting, so after a persist failure it stays
        // advanced even though false is returned.
        sentMsgSeqNum.set(seqNum);
        try {
            sessionStore.persistLastSentMsgSeqNum();
        } catch (IOException e) {
            log.error("Unable to persist Session State for session:" + getSessionId() + " while updating sent msg:" + lastMessageSent, e);
            result = false;
        }
        return result;
    }

    @Override
    public boolean updateMessageExecuted(IMTPApplicationMessage lastMessageExecuted) {
        boolean result = true;
        long seqNum = lastMessageExecuted.getMessageSeqNumber();

        if (seqNum != -1L) {
            long lastExecuted = executedMsgSeqNum.get();
            if (lastExecuted == -1L) {
                result = updateLastMessageExecutedInternal(lastMessageExecuted, seqNum);
            } else {
                long expectedMsgSeqNum = lastExecuted + 1;
                expectedMsgSeqNum = verifyExecutedMsgSeqNum(seqNum, expectedMsgSeqNum);
                if (expectedMsgSeqNum != -1L) {
                    result = updateLastMessageExecutedInternal(lastMessageExecuted, expectedMsgSeqNum);
                } else {
                    result = false;
                }
            }
        }

        return result;
    }

    @Override
    public boolean updateMessageExecuted(SequenceResetGapFill message) {
        boolean result = true;
        long seqNum = message.getCurrentMsgSeqNum();

        if (seqNum != -1L) {
            long lastExecuted = executedMsgSeqNum.get();
            if (lastExecuted == -1L) {
                result = updateLastMessageExecutedInternal(message, message.getNextMsgSeqNum() - 1);
            } else {
                long expectedMsgSeqNum = lastExecuted + 1;
                expectedMsgSeqNum = verifyExecutedMsgSeqNum(seqNum, expectedMsgSeqNum);
                if (expectedMsgSeqNum != -1L) {
                    result = updateLastMessageExecutedInternal(message, message.getNextMsgSeqNum() - 1);
                } else {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * As in the sent path, the counter is updated before persisting and is not rolled back if the
     * store throws.
     */
    private boolean updateLastMessageExecutedInternal(IMTPMessage lastMessageExecuted, long seqNum) {
        boolean result = true;
        executedMsgSeqNum.set(seqNum);

        try {
            sessionStore.persistLastExecutedMsgSeqNum();
        } catch (IOException e) {
            log.error("Unable to persist Session State for session:" + getSessionId() + " while updating executed msg:" + lastMessageExecuted, e);
            result = false;
        }

        return result;
    }

    /**
     * Returns seqNum when it matches the expected value, otherwise -1 after shutting down the
     * current connection; callers treat -1 as rejection.
     */
    public long verifyExecutedMsgSeqNum(long seqNum, long expectedMsgSeqNum) {
        if (expectedMsgSeqNum != seqNum) {
            log.fatal("IMTP Protocol Error. Application messages not executed in order. Seq num for next message executed:" + seqNum
                    + ", next msg seq num expected:" + expectedMsgSeqNum + ". Closing Connection.");
            try {
                conn.shutdown("Internal Failure. Application messages not executed in order.");
            } catch (IOException e) {
                log.error("Unable to close connection.", e);
            }
            expectedMsgSeqNum = -1L;
        } else {
            expectedMsgSeqNum = seqNum;
        }
        return expectedMsgSeqNum;
    }

    @Override
    public void setActiveConnection(Connection con) {
        Connection closeCon = null;
        synchronized (this) {

            if (conn != null) {
                // An old connection is kept as localConn only when both connections are local and
                // no local one is held yet; a third connection replaces both.
                if (conn.isLocalConnection() && con.isLocalConnection() && localConn == null) {
                    log.info("Found Local Connection:" + con + ", Registered Connection:" + conn);
                    localConn = conn;
                } else {
                    /*
                     * Not a local connection yet. So log details and shut down old connections.
                     */
                    log.warn("A new connection trying to bind with an active session. Session:" + getSessionId() + ". Current Connection:" + conn
                            + ((localConn != null) ? ",localConnection:" + localConn : "") + ", new Connection:" + con + ". Shutting down old connection.");

                    /*
                     * We also no longer need to know the status of the "old" connection. unregister from the listening.
                     */
                    conn.removeConnectionListener(this);
                    if (localConn != null) {
                        localConn.removeConnectionListener(this);
                        localConn = null;
                    }

                    // The listener was removed above, so closing this connection cannot reach
                    // notifyConnectionEvent and clear the new conn.
                    closeCon = conn;
                }
            }

            /*
             * In all cases, set the new established connection to be the current connection.
             */
            conn = con;

            // The check below still handles a connection that closed before registration, for when
            // assertions are disabled or the state changes in between.
            assert con.getConnectionState() == IMTPConnection.ConnectionState.ACTIVE;
            con.registerConnectionListener(this, false);

            if (con.getConnectionState() == IMTPConnection.ConnectionState.CLOSED) {
                // Runs the normal down-state handling directly, which clears conn and marks the
                // session INACTIVE.
                notifyConnectionEvent(conn, new ConnectionEvent(con.getConnectionState(), ConnectionEventType.STATE_CHANGED));
            } else {
                // From here, incoming messages on this connection are routed to the session's
                // message handler.
                con.getMessageHandler().registerReceiver(messageHandler);
                setSessionState(IMTPSession.SessionState.ACTIVE);

                if (this.config.getSessionResetPolicy().equals(IMTPConfigMBean.SessionResetPolicy.ResetAtRestart)) {
                    // getAndSet makes sure only the first connection after startup starts the
                    // reset, even if several bind concurrently.
                    if (!isSessionResetAfterStartup.getAndSet(true)) {
                        if (!doSessionReset())
                            log.error("Unable to reset session after getting first active connection.");
                    }
                }
            }
        }

        /*
         * Lets shutdown the old connection, if applicable.
         */
        if (closeCon != null) {
            try {
                closeCon.shutdown("Internal Failure.. A new connection established for the same session.");
            } catch (IOException e) {
                log.error("Unable to shutdown connection:" + closeCon + " for session:" + this.id);
            }
        }
    }

    public IMTPPeerSyncProcessor getSyncProcessor() {
        return syncProcessor;
    }

    /**
     * Always returns true because it only starts the peer sync; the outcome arrives later in the
     * future listener.
     */
    private boolean doSessionReset() {
        boolean result = true;
        final IMTPFuture syncFuture = syncProcessor.startPeerSync();
        syncFuture.registerIMTPFutureListener(new IMTPFutureListener() {
            @Override
            public void notifyIMTPFutureEvent(IMTPFuture future, IMTPFutureEvent event) {
                assert future == syncFuture;
                switch (event.type) {
                case FUTURE_DONE:
                    if (future.getException() == null) {
                        // The counters are read when the sync completes, not when it starts, so
                        // the reset carries values updated in the meantime.
                        long lastSentSeqNum = sentMsgSeqNum.get();
                        long lastExecutedSeqNum = executedMsgSeqNum.get();
                        // Argument order is executed then sent, matching how the peer maps them
                        // back in resetSentSeqNum and resetExecutedSeqNum.
                        SessionReset reset = IMTPMessageFactory.createSessionReset(lastExecutedSeqNum, lastSentSeqNum);
                        // The message store is backed up up to the last sent number before the
                        // reset is sent.
                        messageStore.backupPersistStore(lastSentSeqNum);
                        try {
                            messageHandler.sendMessage(reset);
                        } catch (IOException e) {
                            log.error("Unable to send Message over session:" + getSessionId() + ". Message:" + reset);
                        }
                    }
                    break;
                default:
                    break;
                }
            }
        });
        return result;
    }

    public IMTPSession.SessionState getSessionState() {
        return state;
    }

    public IMTPSessionMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public IMTPConnection getConnection() {
        return conn;
    }

    @Override
    public boolean registerSessionListener(IMTPSessionListener listener) {
        boolean result = listeners.add(listener);
        if (result)
            log.info("Added listener for session. Id:" + id + ". listener:" + listener);
        return result;
    }

    public boolean removeSessionListener(IMTPSessionListener listener) {
        boolean result = listeners.remove(listener);
        if (result)
            log.info("Removed listener for session. Id:" + id + ". listener:" + listener);
        return result;
    }

    @Override
    public boolean getAndSetIsPendingConnection(boolean isConnectionPending) {
        return this.isConnectionPending.getAndSet(isConnectionPending);
    }

    @Override
    public void setSessionState(IMTPSession.SessionState state) {
        // The equality check prevents duplicate notifications when the state is set to its current
        // value.
        if (this.state != state) {
            this.state = state;
            log.info("Session State Changed. Session id:" + id + ". New State:" + state);
            notifyListenersStateChanged(state);
        }
    }

    protected void notifyListenersStateChanged(IMTPSession.SessionState state) {
        // Listeners run on the thread that changed the state, inside setActiveConnection's lock
        // when called from there.
        for (IMTPSessionListener listener : listeners)
            listener.notifySessionEvent(this, new IMTPSessionListener.SessionEvent(state, IMTPSessionListener.SessionEventType.STATE_CHANGED));
    }

    public IMTPMessagePersistStore getMessageStore() {
        return messageStore;
    }

    @Override
    public void shutDown() {
        if (conn != null) {
            try {
                conn.shutdown();
            } catch (IOException e) {
                log.error("Unable to shut down connection while shutting down the Session.", e);
            }
        }
        sessionPipeline.shutdown();
        try {
            messageStore.shutDown();
        } catch (IOException e) {
            log.error("Unable to close message store while session shutdown for session:" + id, e);
        }
        try {
            sessionStore.shutdown();
        } catch (IOException e) {
            log.error("Unable to close session store while session shutdown for session:" + id, e);
        }
    }

    /**
     * The stores are torn down before shutDown. The cast holds because the constructor always
     * creates a file-based session store.
     */
    public void tearDown() throws Exception {
        log.warn("Invoked Method intended for Unit Test Only:SessionC.tearDown(). Raise alert if it is a prod environment.");
        messageStore.tearDown();
        ((FileBasedIMTPSessionPersistStore) sessionStore).tearDown();
        shutDown();
    }

    public IMTPPipeline getSessionPipeline() {
        return sessionPipeline;
    }

    /**
     * Only down states (APP_INACTIVE, INACTIVE, DISCONNECTED, CLOSED) act. An event from localConn
     * drops it, one from conn clears both and marks the session INACTIVE, and any other source is
     * logged with a stack trace.
     */
    public void notifyConnectionEvent(IMTPConnection connection, ConnectionEvent event) {
        switch (event.type) {
        case STATE_CHANGED:
            IMTPConnection.ConnectionState state = (IMTPConnection.ConnectionState) event.payload;
            switch (state) {
            case APP_INACTIVE:
            case INACTIVE:
            case DISCONNECTED:
            case CLOSED:
                // Uses the same monitor as setActiveConnection, so a connection swap and a
                // teardown cannot interleave.
                synchronized (SessionC.this) {
                    if (conn != null) {
                        if (conn != connection) {
                            if (localConn == connection) {
                                /*
                                 * The local connection went down; stop listening to it.
                                 */
                                localConn.removeConnectionListener(this);
                                localConn = null;
                            } else {
                                /*
                                 * We didn't expect to receive Connection event from any other connection, lets log it as a warning.
                                 */
                                log.warn("Received notification for unrelated connection for Session:" + getSessionId() + ", ConnectionEvent:" + event
                                        + ". Current Connection:" + conn + ((localConn != null) ? ",localConnection:" + localConn : "") + ", Notified Connection:"
                                        + connection, new RuntimeException());
                            }
                        } else {
                            /*
                             * Reset the related connection and set the new state as inactive;
                             */
                            conn.removeConnectionListener(this);
                            conn = null;
                            if (localConn != null)
                                localConn.removeConnectionListener(this);
                            localConn = null;
                            setSessionState(IMTPSession.SessionState.INACTIVE);
                        }
                    }
                }
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("SessionC");
        sb.append("{id='").append(id).append('\'');
        sb.append(", state=").append(state);
        sb.append(", sentMsgSeqNum=").append(sentMsgSeqNum);
        sb.append(", executedMsgSeqNum=").append(executedMsgSeqNum);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Last processor of the session pipeline: sent messages are written to the current connection,
     * received ones that reach it are dropped, and the returned null ends the event.
     */
    private class SessionPipelineSinkProcessor implements IMTPPipelineProcessor {

        public String getName() {
            return "Session Pipeline Default Sink";
        }

        public void init(IMTPPipelineContext context) {
        }

        public IMTPPipeline.IMTPPipelineEvent processEvent(IMTPPipeline.IMTPPipelineEvent event) throws IMTPPipelineException {
            IMTPPipeline.IMTPPipelineEvent result = null;
            switch (event.type) {
            case MESSAGE_SENT:
                // Without a current connection, the send fails as a pipeline exception instead of
                // a NullPointerException.
                if (conn == null)
                    throw new IMTPPipelineException("Can't send message. No active connection set for the session:" + getSessionId());
                try {
                    conn.getMessageHandler().sendMessage((IMTPMessage) event.payload);
                } catch (Exception e) {
                    String message = "Unable to send the message on the connection, Message:" + event.payload;
                    // Any send failure, checked or not, is wrapped so the pipeline sees a single
                    // exception type.
                    throw new IMTPPipelineException(message, e);
                }
                break;
            case MESSAGE_RECEIVED:
                log.error("Unable to handle message received from " + getSessionId() + ", Message:" + event.payload + ". Dropping Message");
                break;
            default:
                break;
            }
            return result;
        }

        public void shutdown() {
        }

        @Override
        public String toString() {
            return getName();
        }

    }

    private class SessionPipelineErrorProcessor implements IMTPPipelineProcessor {

        public String getName() {
            return "Session Pipeline Default Error";
        }

        public void init(IMTPPipelineContext context) {
        }

        /**
         * Received events that failed in the pipeline are logged and dropped by returning null;
         * any other event is returned unchanged.
         */
        public IMTPPipeline.IMTPPipelineEvent processEvent(IMTPPipeline.IMTPPipelineEvent event) throws IMTPPipelineException {
            IMTPPipeline.IMTPPipelineEvent result = event;
            switch (event.type) {
            case MESSAGE_RECEIVED:
                Exception error = event.getError();
                log.warn(getName() + ": Dropping event:" + event + " due to Exception in Pipeline:" + error.getMessage(), error);
                result = null;
                break;
            default:
                break;
            }
            return result;
        }

        public void shutdown() {
        }

        @Override
        public String toString() {
            return getName();
        }

    }

}
