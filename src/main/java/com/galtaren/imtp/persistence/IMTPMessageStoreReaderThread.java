package com.galtaren.imtp.persistence;

import com.galtaren.imtp.message.IMTPMessage;
import com.galtaren.imtp.message.PoolableMessage;
import com.galtaren.imtp.pipeline.SyncBlockPipelineException;
import com.galtaren.imtp.session.IMTPSession;
import com.galtaren.imtp.session.IMTPSessionListener;
import com.galtaren.imtp.session.IMTPSessionMessageHandler;
import com.galtaren.imtp.session.Session;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Sends stored messages to the session's peer one at a time, pausing while the session is not
 * ACTIVE.
 */
public class IMTPMessageStoreReaderThread extends Thread implements IMTPSessionListener {

    private static final Log log = LogFactory.getLog(IMTPMessageStoreReaderThread.class);
    private static final int MESSAGE_READER_RETRY_TIME_MILLISECS = 500;
    private static final int MESSAGE_READER_WAIT_TIME_MILLISECS = 500;
    private final IMTPMessageReader reader;
    private final IMTPSessionMessageHandler messageHandler;
    private final Session session;
    private volatile boolean isAlive = true;
    /*Flag to tell if session is active or not. If it is active, this thread will continue processing from the message store.*/
    private boolean isSessionActive = true;


    public IMTPMessageStoreReaderThread(Session session, IMTPMessageReader reader) {
        super("IMTPMessageStoreReaderThread:" + session.getSessionId());
        this.session = session;
        // Registered before the other fields are set. notifySessionEvent uses only isSessionActive
        // and the thread name.
        session.registerSessionListener(this);
        isSessionActive = session.getSessionState().equals(IMTPSession.SessionState.ACTIVE);
        this.messageHandler = session.getMessageHandler();
        this.reader = reader;
    }

    @Override
    public void run() {
        // Discards any reset flag raised before start, such as by the store's init, so it does not
        // trigger the reset path on the first failure.
        reader.isReaderReset();
        IMTPMessage message = null; //Message on reference for a stint.
        while (isAlive) {
            try {
                // A message is cleared only after both the send and the session update complete.
                // If either throws, the message stays set and is sent again on the next pass.
                if (message != null) {
                    ((PoolableMessage) message).incrementReference(); //Reader (this thread) holds a reference till it has been sent and updated to session.
                    try {
                        messageHandler.sendMessage(message, false); //Sending message once.
                        if (!session.updateMessageSent(message)) {
                            //Session could not be persisted: only the connection is shut down here.
                            log.fatal("Unable to persist Session while trying to send message:" + message + ". Closing connection.");
                            try {
                                session.getConnection().shutdown("Session Failure. Unable to persist Session data.");
                            } catch (IOException e) {
                                log.error("Unable to close connection.", e);
                            }
                        }
                    } finally {
                        ((PoolableMessage) message).decrementReference();
                    }
                    message = null;
                }
                message = reader.readNextMessage(MESSAGE_READER_RETRY_TIME_MILLISECS, TimeUnit.MILLISECONDS);
            } catch (TimeoutException ex) {
                //No message within the wait interval; the while loop starts over.
            } catch (InterruptedException ex) {
                //Preferably, no system should interrupt the thread, but if it does, clear the flag and continue.
                Thread.interrupted();
            } catch (Exception e) {
                // A SyncBlockPipelineException two causes down means peer sync is in progress, so
                // it is logged only as a warning.
                if (e.getCause() != null && e.getCause().getCause() instanceof SyncBlockPipelineException)
                    log.warn("Unable to process message for:" + messageHandler.getPeerInfo() + " as peer sync is in progress. Msg attempted" + message);
                else
                    log.error("Unable to process message for:" + messageHandler.getPeerInfo() + ". Message:" + message, e);
                try {
                    // Pause after any failure so a persistent error does not spin the loop.
                    Thread.sleep(MESSAGE_READER_WAIT_TIME_MILLISECS);
                } catch (InterruptedException e1) {
                    //Preferably, no system should interrupt the thread, but if it does, clear the flag and continue.
                    Thread.interrupted();
                }
                // After a reset, the pending message is replaced by the one at the new read
                // position. If that read throws, the old message stays pending.
                if (reader.isReaderReset() && isAlive) {
                    try {
                        message = reader.readNextMessage(MESSAGE_READER_RETRY_TIME_MILLISECS, TimeUnit.MILLISECONDS);
                    } catch (Exception e1) {
                        //Just for logging purposes, the case of Timeout Exception is handled and falls to catch block.
                        log.error("Unable to process message for:" + messageHandler.getPeerInfo() + ". Message:" + message, e1);
                    }
                    log.info("Getting new message as the Reader was found reset:" + message);
                }

                // Reached only after a failure, so a session that turns inactive stops this thread
                // at its next failing pass. The wait has no timeout, but shutdown and state events
                // notify under this same monitor and the loop re-checks both flags, so no wake-up
                // is lost.
                synchronized (this) {  //Stop Processing (but not shutdown) if the Session is not active.
                    /*If the session is not active, wait till it is to continue sending messages.*/
                    while (!isSessionActive && isAlive) {
                        log.info(getName() + ": Stopping as session is not active.");
                        try {
                            wait();
                        } catch (InterruptedException e1) {
                            //Preferably, no system should interrupt the thread, but if it does, clear the flag and continue.
                            Thread.interrupted();
                        }
                        if (isSessionActive) {
                            log.info(getName() + ": Resuming as session is now active.");
                        }
                    }
                }
            }
        }
    }


    /**
     * isAlive is cleared before notify so the woken loop exits.
     */
    public void shutdown() {
        isAlive = false;
        synchronized (this) { //Notifying a sleeping thread.
            notify();
        }
    }

    public IMTPMessageReader getReader() {
        return reader;
    }

    @Override
    public void notifySessionEvent(IMTPSession session, SessionEvent event) {

        switch (event.type) {
            case STATE_CHANGED:
                log.info(getName() + ": Received Session State changed notification:" + event);
                IMTPSession.SessionState state = (IMTPSession.SessionState)event.payload;
                synchronized (this) {
                    // Any state other than ACTIVE pauses the thread, and notify wakes it to
                    // re-check.
                    isSessionActive = state.equals(IMTPSession.SessionState.ACTIVE);
                    notify();
                }
                break;
            default:
                break;
        }
    }
}
