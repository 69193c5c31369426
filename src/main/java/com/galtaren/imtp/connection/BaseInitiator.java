package com.galtaren.imtp.connection;

import com.galtaren.imtp.IMTPFactory;
import com.galtaren.imtp.config.IMTPConfigMBean;
import com.galtaren.imtp.config.IMTPConfigMBeanFactory;
import com.galtaren.imtp.future.IMTPFuture;
import com.galtaren.imtp.future.IMTPFutureC;
import com.galtaren.imtp.future.IMTPFutureListener;
import com.galtaren.imtp.network.IMTPNetworkHandler;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * The base class of all IMTP Initiators. 
 */
public abstract class BaseInitiator  extends BaseIMTPService
										implements Initiator {
	/**
	 * Milliseconds that connect waits for logon to complete. Change it before connecting.
	 */
	private long logonTimeOut = 5000;
	 
	
	/**
	 * Default Constructor using default IMTP configuration.
	 */
	public BaseInitiator() {
		this(IMTPConfigMBeanFactory.getInstance().getIMTPConfigMBean());
	}

	/**
	 * Constructs the initiator using the specific IMTP configuration  
	 */
	public BaseInitiator(IMTPConfigMBean conf)
	{
		super(conf);
	}
	
	public void setLogonTimeOut(long timeOut) {
		logonTimeOut = timeOut;
	}

	@Override
	public IMTPConnection connect(String remoteHost, int remotePort, IMTPConfigMBean config) 
			throws IOException {
		getLog().info("Initiating Connection to "
				+ remoteHost + ":" +  remotePort + ". Config Used:" + config);
		
		IMTPNetworkHandler networkHandler = connectImpl(remoteHost, remotePort);
		
		Connection conn = new ConnectionC(config, this, networkHandler);
		
		// The connection is registered and listeners are told before the logon wait. It is
		// therefore already among the established connections even if logon then fails.
		notifyListenersConnectionEstablished(conn);
		assert(conn.getConnectionState() == IMTPConnection.ConnectionState.CONNECTED);
		IMTPFuture future = conn.getLogonFuture();
		try {
			// Any exception from the wait shuts the connection down. It is rethrown as an
			// IOException with the original cause, which connectAsync treats as a failed attempt
			// to retry.
			future.await(logonTimeOut, TimeUnit.MILLISECONDS);
			return conn;
		} catch (Exception e) {
			
			conn.shutdown("Failed to Logon.. Exception generated:" 
					+ e + ", message=" + e.getMessage());
			IOException ex = new IOException(e.getMessage());
			ex.initCause(e);
			throw ex;
		} 
	}
	
	/**
	 * Initiate a connection with remote server. To be implemented in subclasses
	 */
	protected abstract IMTPNetworkHandler connectImpl(String remoteHost, 
													    int remotePort) throws IOException; 

	@Override
	public IMTPConnection connect(IMTPConfigMBean config) 
									throws IOException {
		return connect(config.getAcceptorHost(), config.getAcceptorPort(), config);
	}
	
	
	/**
	 * Asynchronous way of creating connection. This call returns immediately and the future returned
	 * completes once the connection is created or the retries are given up.
	 */
	public IMTPFuture connectAsync(final IMTPConfigMBean config,
			long initialDelay, final long retryInterval, 
			final TimeUnit unit, final ConnectCallback callback) {
		final IMTPFutureC future = new IMTPFutureC();
		
		IMTPFactory.getInstance().getImtpScheduler().schedule(new Runnable() {
			// Attempts are counted from 1, so warnings appear at attempts 10, 20, 30 and so on;
			// the other failures are logged only at debug level.
			private static final int RETRY_WARN_LEVEL = 10;//Warn at retries of 10s
			private volatile int numRetries = 0;
			@Override
				public void run() {
				++numRetries;
				try {
					connect(config);
					future.setDone();
				} catch (IOException e) {
					if(getLog().isDebugEnabled())
					{
						getLog().debug("Unable to establish connection to " + 
								config.getAcceptorHost() + " after retries:" + numRetries +
								". Config used:" + config, e);
					}
					if(numRetries % RETRY_WARN_LEVEL == 0)
					{
						getLog().warn("Unable to establish connection to " + 
								config.getAcceptorHost() + " after retries:" + numRetries +
								". Config used:" + config + 
								". Last Error received:" + e.getMessage());
					}
					// A retryInterval of 0 or less means a single attempt, and shutdown also stops
					// retrying. Before each reschedule the callback may return false to end the
					// attempts, failing the future with the last error.
					if(retryInterval > 0 && !isShutdown.get())
					{
						if (callback != null && !callback.doConnect(config)) {
							future.setException(e);
						}
						else {
							// Reschedules this same Runnable, so numRetries keeps counting across
							// attempts.
							IMTPFactory.getInstance().getImtpScheduler().
								schedule(this, retryInterval, unit);
						}
					}
					else
					{
						//Fail if the retry is 0 or negative or the service is shut down
						future.setException(e);
					}
				}
				
			}
		}, initialDelay, unit);
		return future;
	}
	

	
	/**
	 * Attempts to establish TCP connection initially. Once the connection is established,
	 * listen for disconnection, and when the connection is closed, connect again
	 * unless the service is shut down or the callback declines.
	 * For fail-fast before the connection is established, set the retryInterval
	 * to 0. Returns immediately.
	 */
	@Override
	public IMTPFuture connectKeepAlive(final IMTPConfigMBean config,
			long initialDelay, final long retryInterval, final TimeUnit unit,
			final ConnectCallback callback) {
		IMTPFuture future = connectAsync(
				config, initialDelay, retryInterval, unit, callback);
		future.registerIMTPFutureListener(new IMTPFutureListener() {
			@Override
			public void notifyIMTPFutureEvent(
					IMTPFuture future,
					IMTPFutureEvent event) {
				switch(event.type)
				{
				case FUTURE_DONE:
					// The future carries no connection, so it is found by matching the acceptor id
					// against each established connection's peer info.
					final IMTPConnection conn = 
						getPeerEstablishedConnection(config.getAcceptorId()); 
					if(conn != null)
					{
						conn.registerConnectionListener(new IMTPConnectionListener() {
							@Override
							public void notifyConnectionEvent(
									IMTPConnection connection,
									ConnectionEvent event) {
								switch(event.type)
								{
								case STATE_CHANGED:
									IMTPConnection.ConnectionState state = (IMTPConnection.ConnectionState)event.payload;
									switch(state)
									{
									case CLOSED:
										// On close, reconnects unless the service is shut down or
										// the callback declines. The new keep-alive chain starts
										// again with the original initial delay.
										if(!isShutdown.get() &&
												(callback == null ||callback.doConnect(config)))
										{
											getLog().info("Connection Closed. Retrying to establish connection"
													+ " to " + config.getAcceptorHost() + ". Config used:" + config);
											
											//Call connectKeepAlive again
											connectKeepAlive(config, initialDelay, retryInterval, unit, callback);
										}
										else {											
											getLog().warn("Initiator. Terminating Keep Alive connection"
													+ " to " + config.getAcceptorHost() + ". Config used:" + config
													+ ", isShutdown:" + isShutdown.get());
										}
									default:
										break;
									}
								default:
									break;
								}
							}
						}, false);
					} 
					else {
						//Not connected. Exception check
						if(future.getException() != null)
						{
							getLog().warn("Initiator. Terminating Keep Alive connection"
									+ " to " + config.getAcceptorHost() + ". Config used:" + config
									+ ", isShutdown:" + isShutdown.get());
						}
						else {
							//The connection is lost even before we can attach to it.
							//Nevertheless call connectKeepAlive again.
							getLog().warn("connection got lost even before the notification is complete......"
									+ " This is rare."
									+ " This should not happen as the connect returns only after the connection"
									+ " is active.");
							connectKeepAlive(config, initialDelay, retryInterval, unit, callback);
						}
					}
					break;
				default:
					break;
				}
			}

			
		});
		return future;
	}
	

	

	
	@Override
	public IMTPConnection connect() throws IOException {
		IMTPConfigMBean conf = getIMTPConfig();
		return connect(conf.getAcceptorHost(), conf.getAcceptorPort(), conf);
	}

	
}
