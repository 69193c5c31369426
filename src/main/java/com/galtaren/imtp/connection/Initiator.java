package com.galtaren.imtp.connection;

import com.galtaren.imtp.config.IMTPConfigMBean;
import com.galtaren.imtp.future.IMTPFuture;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * The Interface Initiator.
 * <p/>
 * The initiator is capable of establishing connections to remote peers.
 *
 */
public interface Initiator extends IMTPService {

    /**
     * Any service implementing this interface makes ConnectionC report isInitiator as true. That
     * changes how peer info is derived: before logon it is the configured acceptor id, and after
     * logon it is the logon's acceptor id. The asynchronous and keep-alive connect variants take a
     * retry count, an interval with its unit, and a callback whose doConnect result decides
     * whether a connection should be made. They return a future rather than the connection itself.
     */
    @Override
    IMTPConfigMBean getIMTPConfig();


    /**
     * Sets the logon time out.
     *
     * @param logonTimeOut the new logon time out
     */
    void setLogonTimeOut(long logonTimeOut);

    /**
     * Connect to a remote host.
     *
     * @param hostIP     IP address of the remote host
     * @param port       port of the remote host
     * @param conf       the config
     * @return The IMTPConnection representing the connection to the remote host
     * @throws IOException In case of any problems while trying to connect
     */
    IMTPConnection connect(String hostIP, int port, IMTPConfigMBean conf) throws IOException;

    /**
     * Connect using the given config.
     *
     * @param conf configuration object
     * @return The IMTPConnection representing the connection to the remote host
     * @throws IOException In case of any problems while trying to connect
     */
    public IMTPConnection connect(IMTPConfigMBean conf) throws IOException;

    /**
     * Connect using the given config parameters.
     *
     * @param conf          configuration object
     * @param connectRetry  the connect retry
     * @param retryInterval the retry interval
     * @param unit          the unit
     * @param callback      the callback
     * @return the iMTP future
     */
    IMTPFuture connectAsync(IMTPConfigMBean conf, long connectRetry, long retryInterval, TimeUnit
            unit, ConnectCallback callback);


    /**
     * Try to establish a connection and keep it alive.
     *
     * @param conf          configuration object
     * @param connectRetry  the connect retry
     * @param retryInterval the retry interval
     * @param unit          a time unit.
     * @param callback      a callback that tests whether the connection should be created
     * @return a future object to get a result when an attempt finishes
     */
    IMTPFuture connectKeepAlive(IMTPConfigMBean conf, long connectRetry, long retryInterval, TimeUnit
            unit, ConnectCallback callback);


    /**
     * Connect to a remote host. Connection Parameters are taken from the configuration.
     *
     * @return The IMTPConnection representing the connection to the remote host
     * @throws IOException In case of any problems while trying to connect
     */
    IMTPConnection connect() throws IOException;


    /**
     * The Interface ConnectCallback.
     */
    interface ConnectCallback {

        /**
         * Do connect.
         *
         * @param config the config
         * @return true, if successful
         */
        boolean doConnect(IMTPConfigMBean config);
    }

}
