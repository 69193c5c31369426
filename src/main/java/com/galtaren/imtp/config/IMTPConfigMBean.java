package com.galtaren.imtp.config;

import com.galtaren.system.configuration.ConfigurationFactory;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * IMTPConfigMBean API to retrieve the configuration information needed for the IMTP transport layer.
 */
public interface IMTPConfigMBean {

	/**
	 * Read once when the interface is first initialized, so the server MBean must already be
	 * available at that point. It is the default for both the acceptor id and the initiator id.
	 */
	public static final String VIRTUAL_SERVER_NAME = ConfigurationFactory.getServerMBean().getVirtualServerName();

	/**
	 * This relative path resolves against the process working directory. It is the default for the
	 * file root.
	 */
	public static final String IMTP_HOME = "./imtp";

	public static final String RFS_IMTP_ENABLE = "IDC.IMTP.RFS.ENABLED";

	/**
	 * The value is in seconds. The default is DEFAULT_HEARTBEAT_TIME_INTERVAL_SECS.
	 */
	public static final String IMTP_HEARTBEAT_TIME_INTERVAL = "IDC.IMTP.HeartbeatTimeInterval";

	/**
	 * The value is in milliseconds. The default is DEFAULT_WAIT_INTERVAL_MILLISECS.
	 */
	public static final String IMTP_WAIT_INTERVAL = "IDC.IMTP.WaitInterval";

	public static final String IMTP_INITIATOR_IDS = "IDC.IMTP.InitiatorIds";

	public static final String IMTP_ACCEPTOR_ID = "IDC.IMTP.AcceptorId";

	public static final String IMTP_INITIATOR_ID = "IDC.IMTP.InitiatorId";

	public static final String IMTP_ACCEPTOR_HOST_NAME = "IDC.IMTP.AcceptorHostName";

	public static final String IMTP_ACCEPTOR_PORT_NUM = "IDC.IMTP.AcceptorPortNum";

	public static final String IMTP_ACCEPTOR_PORT_RANGE_START = "IDC.IMTP.AcceptorPort.Range.Start";

	public static final String IMTP_ACCEPTOR_PORT_RANGE_END = "IDC.IMTP.AcceptorPort.Range.End";

	public static final String IMTP_FILE_ROOT = "IDC.IMTP.FileRoot";

	public static final String IMTP_SESSION_RESET_POLICY = "IDC.IMTP.Session.ResetPolicy";

	public static final String IMTP_PERSISTENT_APP_QUEUE_SIZE = "IDC.IMTP.App.Persistent.Queue.Size";

	public static final String IMTP_NON_PERSISTENT_APP_QUEUE_SIZE = "IDC.IMTP.App.NonPersistent.Queue.Size";

	public static final String IMTP_APP_POOL_SIZE = "IDC.IMTP.App.Pool.Size";
	
	public static final String IMTP_HEARTBEAT_POOL_SIZE = "IDC.IMTP.Heartbeat.Pool.Size";
		
	public static final String IMTP_BUFFER_SIZE = "IDC.IMTP.Buffer.Size";

	/**
	 * 'IDC.IMTP.App.Cache.Enabled'.<br>
	 * If set true, the IdcMessages on the 'InboundAppMessageQueue' will be cached for faster access. Default is true.
	 */
	public static final String IMTP_APP_CACHE_ENABLED = "IDC.IMTP.App.Cache.Enabled";

	/**
	 * 'IDC.IMTP.App.Cache.Size'.<br>
	 * Size of the cache of IdcMessages read from the 'InboundAppMessageQueue'.
	 */
	public static final String IMTP_APP_CACHE_SIZE = "IDC.IMTP.App.Cache.Size";

	/**
	 * 'IDC.IMTP.Persistence.Cache.Size'.<br>
	 * The IMTP file cache size, default 2MB.
	 */
	public static final String IMTP_BERKELEY_DB_CACHE_SIZE = "IDC.IMTP.Persistence.Cache.Size";

	/**
	 * The value is in milliseconds. The default is 5000.
	 */
	public static final String IMTP_CONNECTION_RETRY_INTERVAL = "IDC.IMTP.Connection.Retry.Millis";

	public static final String IMTP_OBJECT_POOLING_ENABLED = "IDC.IMTP.ObjectPool.Enabled";

	public static final String IMTP_NUM_NIO_THREADS = "IDC.IMTP.Threads.Nio";

	public static final String IMTP_NUM_PERSISTENT_THREADS = "IDC.IMTP.Threads.Persistent";

	public static final String IMTP_NUM_NON_PERSISTENT_THREADS = "IDC.IMTP.Threads.NonPersistent";

	public static final String IMTP_NUM_SCHEDULER_THREADS = "IDC.IMTP.Threads.Scheduler";

	public static final String IMTP_LOGGING_TIME_THRESHOLD = "IDC.IMTP.Logging.Threshold";

	public static final String IMTP_LOGGING_TIME_PRECISION = "IDC.IMTP.Logging.Precision";

	public static final String IMTP_SOCKET_SEND_BUFFER_SIZE = "IDC.IMTP.Socket.SendBufferSize";

	public static final String IMTP_SOCKET_RECEIVE_BUFFER_SIZE = "IDC.IMTP.Socket.ReceiveBufferSize";
	
	/**
	 * This key feeds getIMTPOverride(), not a plain boolean.
	 */
	public static final String IMTP_OVERRIDE_IMTP_ENABLED = "IDC.IMTP.AutoSelect.Enabled";
	
	/**
	 * Returned when IDC.IMTP.AutoSelect.Enabled is absent or empty.
	 */
	public static final IMTPOverride DEFAULT_IMTP_OVERRIDE = IMTPOverride.NOT_SET;
	
	public static final String IMTP_MAX_LATENCY_INTERVAL = "IDC.IMTP.Latency.MaxInterval";
	
	/**
	 * The value is in milliseconds, so 1000 means one second.
	 */
	public static final int DEFAULT_MAX_LATENCY_INTERVAL = 1000;

	/**
	 * Socket send buffer size.
	 */
	public static final int DEFAULT_SOCKET_SEND_BUFFER_SIZE = -1;

	/**
	 * Socket receive buffer size.
	 */
	public static final int DEFAULT_SOCKET_RECEIVE_BUFFER_SIZE = -1;

	/**
	 * Only log output exceeding given threshold value.
	 */
	public static final long DEFAULT_IMTP_LOGGING_TIME_THRESHOLD = 2;

	/**
	 * This is the unit used when no precision property is set.
	 */
	public static final TimeUnit DEFAULT_IMTP_LOGGING_TIME_PRECISION = TimeUnit.MILLISECONDS;

	/**
	 * Evaluated once at class initialization. It is the shared default for the NIO, persistent and
	 * non-persistent thread counts, so an 8-processor host gets 8 of each.
	 */
	public static final int DEFAULT_IMTP_NUM_THREADS = Runtime.getRuntime().availableProcessors();

	public static final int DEFAULT_SCHEDULER_THREADS = 3;

	/**
	 * DEFAULT_HEARTBEAT_TIME_INTERVAL_SECS = 300 secs = 5 mins.
	 */
	public static final int DEFAULT_HEARTBEAT_TIME_INTERVAL_SECS = 300;

	/**
	 * DEFAULT_WAIT_INTERVAL_MILLISECS = 100;
	 */
	public static final int DEFAULT_WAIT_INTERVAL_MILLISECS = 100;

	/**
	 * DEFAULT_CONNECTION_RETRY_INTERVAL_MILLLIS = 5000 ms = 5 secs.
	 */
	public static final long DEFAULT_CONNECTION_RETRY_INTERVAL_MILLLIS = 5000L;

	/**
	 * This is the default for IDC.IMTP.AcceptorPortNum when the property is absent. It is kept
	 * distinct from 0.
	 */
	public static final int ACCEPTOR_PORT_NUM_NOT_SET = -1;

	public static final int ACCEPTOR_PORT_NUM_RANDOM_SET = 0;

	public static final int DEFAULT_PERSISTENT_APP_QUEUE_SIZE = 10000;

	public static final int DEFAULT_NON_PERSISTENT_APP_QUEUE_SIZE = 5000;

	/**
	 * 2097152 bytes is 2 * 1024 * 1024, which is 2 MB.
	 */
	public static final long DEFAULT_BERKELEY_DB_CACHE_SIZE = 2097152L;

	public static final int DEFAULT_APP_CACHE_SIZE = 1000;

	public static final boolean DEFAULT_APP_CACHE_ENABLED = true;
	
	/** Default start of the acceptor port range. */
	public static final int DEFAULT_ACCEPTOR_PORT_RANGE_START = 2300;

	/** Default end of the acceptor port range. */
	public static final int DEFAULT_ACCEPTOR_PORT_RANGE_END = 2350;

	public static final int DEFAULT_APP_POOL_SIZE = 20;
	
	public static final int DEFAULT_HEARTBEAT_POOL_SIZE = 10;
	
	/**
	 * 10240 bytes is 10 * 1024, which is 10 KB.
	 */
	public static final int DEFAULT_BUFFER_SIZE = 10240;

	/**
	 * Indicates whether object pooling is enabled.
	 */
	public static final boolean DEFAULT_OBJECT_POOLING_ENABLED = true;

	/**
	 * By default RFS message will be sent over IMTP.
	 */
	public static final boolean DEFAULT_RFS_IMTP_ENABLED = true;

	/**
	 * The property value must match a constant name exactly, including case, because it is parsed
	 * with Enum.valueOf.
	 */
	public enum SessionResetPolicy {

		ResetAtRestart, NEVER;
	}
	
	/**
	 * This is a tri-state value read from IDC.IMTP.AutoSelect.Enabled. An absent or empty value
	 * gives NOT_SET, "true" in any letter case gives ENABLED, and any other text gives DISABLED.
	 */
	public enum IMTPOverride {
		ENABLED,
		DISABLED,
		NOT_SET;
	}

	/**
	 * Get heartbeat time interval, in seconds, between heartbeat tries.
	 *
	 * @return heartbeat interval.
	 */
	int getHeartbeatTimeInterval();

	/**
	 * Get time, in milliseconds, to wait on heartbeat <tt>Lock</tt>.
	 *
	 * @return wait interval (ms).
	 */
	long getWaitInterval();

	/**
	 * The id's of initiators.
	 *
	 * @return list of server ids.
	 */
	List<String> getInitiatorIds();

	/**
	 * The id of the acceptor since acceptor's are unique.
	 *
	 * @return acceptor server id.
	 */
	String getAcceptorId();

	/**
	 * The server id that will be used by the initiator in the logon message to identify itself at the acceptor.
	 *
	 * @return initiator server id.
	 */
	String getInitiatorId();

	/**
	 * Get IP address associated with acceptor.
	 *
	 * @return acceptor address.
	 */
	String getAcceptorHost();

	/**
	 * Get IP port number associated with acceptor.
	 *
	 * @return acceptor port number.
	 */
	int getAcceptorPort();

	/**
	 * This method returns the starting range of ports on which the Acceptor can listen.
	 *
	 * @return acceptor starting port range.
	 */
	int getAcceptorPortStartRange();

	/**
	 * This method returns the ending range of ports on which the Acceptor can listen.
	 *
	 * @return acceptor ending port range.
	 */
	int getAcceptorPortEndRange();

	/**
	 * Get the directory where various IMTPReaders/IMTPWriters may write files.
	 *
	 * @return IMTP File Root.
	 */
	String getIMTPFileRoot();

	/**
	 * Indicates whether the session between the Acceptor and the Initiator should be persisted across restarts.
	 *
	 * @return session reset policy.
	 */
	SessionResetPolicy getSessionResetPolicy();

	/**
	 * Number of elements that can be queued in the Queue for persisted (i.e resend) messages over IMTP to another server.
	 *
	 * @return queue size.
	 */
	int getPersistentAppQueueSize();

	/**
	 * Number of elements that can be queued in the Queue for non persisted messages to be sent over IMTP to another server.
	 *
	 * @return queue size.
	 */
	int getNonPersistentAppQueueSize();

	/**
	 * Cache size of records to read off the IDC Queue.
	 *
	 * @return cacheSize
	 */
	int getAppCacheSize();

	/**
	 * Indicates whether caching of the messages is enabled.
	 *
	 * @return true if appCache enabled.
	 */
	boolean isAppCacheEnabled();

	/**
	 * Get the Berkeley DB cache size. Default is 2MB.
	 *
	 * @return cache size
	 */
	long getBerkeleyDBCacheSize();

	/**
	 * Returns the time in milliseconds between connection attempts. The default is 5000 ms, which
	 * is 5 seconds.
	 */
	long getConnectionRetryIntervalMillis();

	/**
	 * The shown implementation always returns false.
	 */
	boolean isTestMode();

	/**
	 * Size of object pool for outbound application IMTPMessages.
	 *
	 * @return pool size.
	 */
	int getAppMessagePoolSize();
	
	/**
	 * Size of object pool for outbound heartbeat IMTPMessages.
	 *
	 * @return pool size.
	 */
	int getHeartbeatMessagePoolSize();

	/**
	 * The size of the ByteBuffer used to convert the content into a byte array.
	 *
	 * @return buffer size.
	 */
	int getIMTPMessageSerialBufferSize();

	/**
	 * Indicates whether object pooling has been enabled.
	 *
	 * @return true if object pooling enabled.
	 */
	boolean isObjectPoolingEnabled();

        /**
         * Indicates what IMTP override policy is set.
         *
         * @return One of IMTPOverride values.
         */
        IMTPOverride getIMTPOverride();

	/**
	 * Get number of IMTP NIO worker threads allocated in the system.
	 *
	 * @return number of server worker threads.
	 */
	int getNumNioWorkerThreads();

	/**
	 * Get number of IMTP non persistent queue threads allocated in the system.
	 *
	 * @return number of server queue threads.
	 */
	int getNumNonPersistentQueueThreads();

	/**
	 * Get number of IMTP persistent queue threads allocated in the system.
	 *
	 * @return number of server queue threads.
	 */
	int getNumPersistentQueueThreads();

	/** @return number of server scheduler threads allocated in the system to be used in IMTP specific scheduled tasks. */
	int getNumSchedulerThreads();

	/**
	 * Precision of the logging time as a {@code TimeUnit}
	 * used to enable/disable the logging of stopwatch time information at different stages in the pipeline.
	 *
	 * @return time units when logging message transit times.
	 */
	TimeUnit getIMTPLoggingTimePrecision();

	/** @return threshold value at which to log the time taken at stages in the pipeline. */
	long getIMTPLoggingThreshold();

	/**
	 * Gets the Socket send buffer size.
	 *
	 * @return Socket send buffer size.
	 */
	int getIMTPSocketSendBufferSize();

	/**
	 * Gets the Socket receive buffer size.
	 *
	 * @return Socket receive buffer size.
	 */
	int getIMTPSocketReceiveBufferSize();

	/**
	 * Gets the RFS over IMTP enabled.
	 *
	 * @return true if enabled otherwise false.
	 */
	boolean isRFSEnabledOverIMTP();
	
	
	/**
	 * Gets the allowable IMTP latency in milliseconds. If server to server latency
	 * exceeds this value then error will be logged.
	 * @return max value of allowable latency in milliseconds.
	 */
	int getIMTPLatencyAlertInterval();

}
