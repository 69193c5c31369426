/*
 * Reads the IMTP transport settings through the property lookups inherited from IdcMBeanC, falling
 * back to the defaults declared on IMTPConfigMBean. One instance is created and initialized when
 * the class loads, and callers reach it through getInstance(). initialize() copies the heartbeat,
 * wait, identity and acceptor-address values into fields once. Every other getter looks its
 * property up again on each call instead of keeping a field.
 */
package com.galtaren.imtp.config;

import com.galtaren.system.configuration.IdcMBeanC;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Concrete implementation of {@code IMTPConfigMBean} interface.
 */
public class IMTPConfigMBeanC extends IdcMBeanC implements IMTPConfigMBean {

	private int heartbeatTimeInterval;

	private long waitInterval;

	private String acceptorId;

	private String inititaorId;

	private List<String> initiatorIds;

	private String acceptorHostName;

	private int acceptorPortNum;

	private int acceptorPortStartRange;

	private int acceptorPortEndRange;

	/**
	 * The constructor does not call initialize(), so the cached fields keep their Java defaults (0
	 * or null) until the static block below runs.
	 */
	private static IMTPConfigMBeanC instance = new IMTPConfigMBeanC();

	static {
		instance.initialize();
	}

	public static IMTPConfigMBeanC getInstance() {
		return instance;
	}

	protected IMTPConfigMBeanC() {
		super("com/galtaren/imtp/config/IdcIMTPConfigMBean");
	}

	@Override
	public void initialize() {
		// The superclass setup runs before any of the property reads below, so those reads happen
		// after it.
		super.initialize();
		heartbeatTimeInterval = getIntProperty(IMTP_HEARTBEAT_TIME_INTERVAL, DEFAULT_HEARTBEAT_TIME_INTERVAL_SECS);
		waitInterval = getLongProperty(IMTP_WAIT_INTERVAL, DEFAULT_WAIT_INTERVAL_MILLISECS);
		// The acceptor and initiator ids both default to the virtual server name, so an
		// unconfigured server uses its own name in both roles.
		acceptorId = getStringProperty(IMTP_ACCEPTOR_ID, VIRTUAL_SERVER_NAME);
		inititaorId = getStringProperty(IMTP_INITIATOR_ID, VIRTUAL_SERVER_NAME);
		// Arrays.asList returns a fixed-size list, so callers that try to add to or remove from
		// the returned ids get UnsupportedOperationException.
		initiatorIds = Arrays.asList(getArrayProperty(IMTP_INITIATOR_IDS, ""));
		acceptorHostName = getStringProperty(IMTP_ACCEPTOR_HOST_NAME, "");
		// The default of -1 (ACCEPTOR_PORT_NUM_NOT_SET) keeps an unset port apart from 0, which is
		// ACCEPTOR_PORT_NUM_RANDOM_SET.
		acceptorPortNum = getIntProperty(IMTP_ACCEPTOR_PORT_NUM, ACCEPTOR_PORT_NUM_NOT_SET);
		// With neither range key set, the range is 2300 to 2350.
		acceptorPortStartRange = getIntProperty(IMTP_ACCEPTOR_PORT_RANGE_START, DEFAULT_ACCEPTOR_PORT_RANGE_START);
		acceptorPortEndRange = getIntProperty(IMTP_ACCEPTOR_PORT_RANGE_END, DEFAULT_ACCEPTOR_PORT_RANGE_END);
	}

	@Override
	public int getHeartbeatTimeInterval() {
		return heartbeatTimeInterval;
	}

	@Override
	public long getWaitInterval() {
		return waitInterval;
	}

	@Override
	public List<String> getInitiatorIds() {
		return initiatorIds;
	}

	@Override
	public String getAcceptorId() {
		return acceptorId;
	}

	@Override
	public String getInitiatorId() {
		return inititaorId;
	}

	@Override
	public String getAcceptorHost() {
		return acceptorHostName;
	}

	@Override
	public int getAcceptorPort() {
		return acceptorPortNum;
	}

	@Override
	public int getAcceptorPortStartRange() {
		return acceptorPortStartRange;
	}

	@Override
	public int getAcceptorPortEndRange() {
		return acceptorPortEndRange;
	}

	@Override
	public String getIMTPFileRoot() {
		return getStringProperty(IMTP_FILE_ROOT, IMTP_HOME);
	}

	@Override
	public SessionResetPolicy getSessionResetPolicy() {
		String policy = getStringProperty(IMTP_SESSION_RESET_POLICY, SessionResetPolicy.ResetAtRestart.name());
		// Enum valueOf is case-sensitive: "NEVER" yields NEVER, while "never" or any unknown name
		// throws IllegalArgumentException.
		SessionResetPolicy result = SessionResetPolicy.valueOf(policy);
		return result;
	}

	@Override
	public int getPersistentAppQueueSize() {
		return getIntProperty(IMTP_PERSISTENT_APP_QUEUE_SIZE, DEFAULT_PERSISTENT_APP_QUEUE_SIZE);
	}

	@Override
	public int getNonPersistentAppQueueSize() {
		return getIntProperty(IMTP_NON_PERSISTENT_APP_QUEUE_SIZE, DEFAULT_NON_PERSISTENT_APP_QUEUE_SIZE);
	}

	@Override
	public int getAppCacheSize() {
		return getIntProperty(IMTP_APP_CACHE_SIZE, DEFAULT_APP_CACHE_SIZE);
	}

	@Override
	public boolean isAppCacheEnabled() {
		return getBooleanProperty(IMTP_APP_CACHE_ENABLED, DEFAULT_APP_CACHE_ENABLED);
	}

	@Override
	public long getBerkeleyDBCacheSize() {
		return getLongProperty(IMTP_BERKELEY_DB_CACHE_SIZE, DEFAULT_BERKELEY_DB_CACHE_SIZE);
	}

	@Override
	public long getConnectionRetryIntervalMillis() {
		return getLongProperty(IMTP_CONNECTION_RETRY_INTERVAL, DEFAULT_CONNECTION_RETRY_INTERVAL_MILLLIS);
	}

	@Override
	public boolean isTestMode() {

		// This always returns false and reads no property.
		return false;
	}

	@Override
	public int getAppMessagePoolSize() {
		return getIntProperty(IMTP_APP_POOL_SIZE, DEFAULT_APP_POOL_SIZE);
	}
	
	@Override
	public int getHeartbeatMessagePoolSize() {
	    return getIntProperty(IMTP_HEARTBEAT_POOL_SIZE, DEFAULT_HEARTBEAT_POOL_SIZE);
	}

	@Override
	public int getIMTPMessageSerialBufferSize() {
		return getIntProperty(IMTP_BUFFER_SIZE, DEFAULT_BUFFER_SIZE);
	}

	@Override
	public boolean isObjectPoolingEnabled() {
		return getBooleanProperty(IMTP_OBJECT_POOLING_ENABLED, DEFAULT_OBJECT_POOLING_ENABLED);
	}

	@Override
	public IMTPOverride getIMTPOverride() {
		IMTPOverride result = DEFAULT_IMTP_OVERRIDE;
		String override = getStringProperty(IMTP_OVERRIDE_IMTP_ENABLED, "");
		// An empty or missing value leaves the result at NOT_SET. Any other value is parsed as a
		// boolean: "TRUE" in any case gives ENABLED, while anything else, including "yes", gives
		// DISABLED.
		if (!"".equals(override)) {
			boolean enabled = Boolean.parseBoolean(override);
			if (enabled) {
				result = IMTPOverride.ENABLED;
			} else {
				result = IMTPOverride.DISABLED;
			}
		}
		return result;
	}

	@Override
	public int getNumNioWorkerThreads() {
		// The default is the processor count, read once when the interface constant is
		// initialized; on an 8-core host this is 8. The persistent and non-persistent queue
		// getters share the same default.
		return getIntProperty(IMTP_NUM_NIO_THREADS, DEFAULT_IMTP_NUM_THREADS);
	}

	@Override
	public int getNumNonPersistentQueueThreads() {
		return getIntProperty(IMTP_NUM_NON_PERSISTENT_THREADS, DEFAULT_IMTP_NUM_THREADS);
	}

	@Override
	public int getNumPersistentQueueThreads() {
		return getIntProperty(IMTP_NUM_PERSISTENT_THREADS, DEFAULT_IMTP_NUM_THREADS);
	}

	@Override
	public int getNumSchedulerThreads() {
		return getIntProperty(IMTP_NUM_SCHEDULER_THREADS, DEFAULT_SCHEDULER_THREADS);
	}

	@Override
	public TimeUnit getIMTPLoggingTimePrecision() {
		TimeUnit result = DEFAULT_IMTP_LOGGING_TIME_PRECISION;
		String propertyValue = getStringProperty(IMTP_LOGGING_TIME_PRECISION, "");
		// An empty value keeps MILLISECONDS. Otherwise the value must be an exact TimeUnit name
		// such as "MICROSECONDS"; "ms" throws IllegalArgumentException.
		if (!"".equals(propertyValue)) {
			result = TimeUnit.valueOf(propertyValue);
		}
		return result;
	}

	@Override
	public long getIMTPLoggingThreshold() {
		return getLongProperty(IMTP_LOGGING_TIME_THRESHOLD, DEFAULT_IMTP_LOGGING_TIME_THRESHOLD);
	}

	@Override
	public int getIMTPSocketSendBufferSize() {
		return getIntProperty(IMTP_SOCKET_SEND_BUFFER_SIZE, DEFAULT_SOCKET_SEND_BUFFER_SIZE);
	}

	@Override
	public int getIMTPSocketReceiveBufferSize() {
		return getIntProperty(IMTP_SOCKET_RECEIVE_BUFFER_SIZE, DEFAULT_SOCKET_RECEIVE_BUFFER_SIZE);
	}

	@Override
	public boolean isRFSEnabledOverIMTP() {
		return getBooleanProperty(RFS_IMTP_ENABLE, DEFAULT_RFS_IMTP_ENABLED);
	}

	@Override
	public int getIMTPLatencyAlertInterval() {
		// The default is 1000, read in milliseconds.
		return getIntProperty(IMTP_MAX_LATENCY_INTERVAL, DEFAULT_MAX_LATENCY_INTERVAL);
	}
	
}
