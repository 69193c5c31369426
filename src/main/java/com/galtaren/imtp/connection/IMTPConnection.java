package com.galtaren.imtp.connection;

import com.galtaren.imtp.config.IMTPConfigMBean;
import com.galtaren.imtp.session.IMTPSession;

import java.io.IOException;

/**
 * The Interface IMTPConnection.
 * <p/>
 * A connection represents a connection between two peers. These don't have any business logic.
 * <p/>
 * Just message transfer. Session handling is done by the session.
 * <p/>
 * A connection is a pipe like interface on which the session can send or receive messages.
 *
 */
public interface IMTPConnection {

    /**
     * Gets the state.
     *
     * @return the state
     */
    ConnectionState getConnectionState();

    /**
     * Gets the peer info.
     *
     * @return the peer info
     */
    String getPeerInfo();

    /**
     * Gets the imtp config.
     *
     * @return the imtp config
     */
    IMTPConfigMBean getIMTPConfig();

    /**
     * Gets the session.
     *
     * @return the session for this connection. In case the logon is yet to establish, this connection returns Null
     */
    IMTPSession getSession();

    /**
     * Adds a connection listener.
     * <p/>
     * The connection listener gets notified of the connection state changes.
     *
     * @param listener    the listener
     * @param enforceLive If this listener is set to enforce live there should be at least 1 live listener for the connection to stay alive.
     * @return true if the listener was added
     */
    boolean registerConnectionListener(IMTPConnectionListener listener, boolean enforceLive);

    /**
     * Returns true if the listener was registered. In ConnectionC, removing the last enforce-live
     * listener shuts the connection down.
     */
    boolean removeConnectionListener(IMTPConnectionListener listener);

    /**
     * Shutdown.
     *
     * @throws IOException Signals that an I/O exception has occurred.
     */
    void shutdown() throws IOException;

    /**
     * Shutdown.
     *
     * @param reason the reason
     * @throws IOException Signals that an I/O exception has occurred.
     */
    void shutdown(String reason) throws IOException;

    /**
     * Convenience method. Sets the internal state to App Active.
     */
    void setAppActive();

    /**
     * Convenience method. Sets the internal state to App Inactive.
     */
    void setAppInactive();


    /**
     * The Enum ConnectionState.
     */
    enum ConnectionState {
        /**
         * ConnectionC sets OPEN, CONNECTED, DISCONNECTED and CLOSED from network handler states,
         * and APP_ACTIVE and APP_INACTIVE through setAppActive and setAppInactive. Once CLOSED is
         * reached, ConnectionC ignores further network states.
         */
        OPEN, // A new connection which is open, yet to receive or send a logout/logon message.
        CONNECTED, // A connected socket.
        ACTIVE, // A connected socket which just received a message.
        APP_ACTIVE, // An Application Active socket. This means that the Logon message has been exchanged.
        APP_INACTIVE, // An application level inactivity was detected, that is no messages for a period of time.
        INACTIVE, // No messages since a point in time.
        DISCONNECTED, // A disconnected socket.
        CLOSED // A socket that is closed.
    }


}
