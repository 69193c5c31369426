package com.galtaren.imtp.connection;

import com.galtaren.imtp.config.IMTPConfigMBean;
import com.galtaren.imtp.pipeline.IMTPPipelineSetupFunctor;

import java.util.List;

/**
 * The Interface IMTPService.
 * <p/>
 * A Service is a glue between connections and sessions.
 *
 */
public interface IMTPService {


    /**
     * ConnectionC calls the connection pipeline functor once in its constructor, so setting a new
     * functor affects only connections created afterwards. The session functor is passed on each
     * session lookup.
     */
    void init() throws Exception;

    /**
     * Gets the imtp config.
     *
     * @return the imtp config
     */
    IMTPConfigMBean getIMTPConfig();

    /**
     * Gets the active connections.
     *
     * @return the active connections
     */
    List<IMTPConnection> getActiveConnections();

    /**
     * Gets the active connection.
     *
     * @param peerInfo the peer info
     * @return the active connection
     */
    IMTPConnection getActiveConnection(String peerInfo);

    /**
     * Gets the established connections.
     *
     * @return the established connections
     */
    List<IMTPConnection> getEstablishedConnections();

    /**
     * Gets the established connection.
     *
     * @param peerInfo the peer info
     * @return the established connection
     */
    List<IMTPConnection> getEstablishedConnection(String peerInfo);


    /**
     * This returns a single connection for the peer, whereas getEstablishedConnection returns a
     * list.
     */
    IMTPConnection getPeerEstablishedConnection(String peerInfo);


    /**
     * Adds a IMTPService Listener.
     *
     * @param listener the listener
     * @return true in case the Listener is correctly registered
     */
    boolean registerIMTPServiceListener(IMTPServiceListener listener);


    /**
     * Shut down.
     *
     * @throws Exception the exception
     */
    void shutDown() throws Exception;


    /**
     * Checks if is shutdown.
     *
     * @return true, if is shut down
     */
    boolean isShutDown();


    /**
     * Gets the connection pipeline setup functor.
     *
     * @return the connection pipeline setup functor
     */
    IMTPPipelineSetupFunctor getConnectionPipelineSetupFunctor();

    /**
     * Sets the connection pipeline setup functor.
     *
     * @param functor the new connection pipeline setup functor
     */
    void setConnectionPipelineSetupFunctor(IMTPPipelineSetupFunctor functor);


    /**
     * Gets the session pipeline setup functor.
     *
     * @return the session pipeline setup functor
     */
    IMTPPipelineSetupFunctor getSessionPipelineSetupFunctor();

    /**
     * Sets the session pipeline setup functor.
     *
     * @param functor the new session pipeline setup functor
     */
    void setSessionPipelineSetupFunctor(IMTPPipelineSetupFunctor functor);

}
