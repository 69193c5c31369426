package com.galtaren.imtp.connection;

import com.galtaren.imtp.IMTPMessageHandler;

import java.io.IOException;

/**
 * The Interface IMTPConnectionMessageHandler.
 * <p/>
 * These objects can receive and send messages over a connection.
 * <p/>
 * All the messages which are intended for a Connection get sent to a connection message handler first.
 *
 */
public interface IMTPConnectionMessageHandler extends IMTPMessageHandler {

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
}
