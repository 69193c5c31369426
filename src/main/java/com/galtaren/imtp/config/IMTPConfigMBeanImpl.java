/*
 * Holds the IMTP connection and runtime settings as mutable fields with defaults, read through the
 * IMTPConfigMBean getters and changed through setters. Instances come from three places: the
 * no-argument constructor gives pure defaults, getIMTPConfig parses a pipe-separated string or a
 * token list into the connection fields, and copyIMTPConfig reads another IMTPConfigMBean through
 * its getters into a new instance. The parsing path always starts from a default instance, so any
 * field the input leaves out or marks with "-" keeps its default. toString renders the fields as
 * one line for logging.
 */
package com.galtaren.imtp.config;

import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * <code>IMTPConfigMBeanImpl</code>    M-Bean for IMTP Config
 */
public class IMTPConfigMBeanImpl implements IMTPConfigMBean{

    /**
     * Used only by getIMTPConfig, to warn about tokens beyond the seventh position.
     */
    private static final Log log = LogFactory.getLog(IMTPConfigMBeanImpl.class);

    /**
     * Defaults for the fifth and sixth parsed tokens; heartbeat is an int and wait a long, so the
     * parser reads them with Integer.parseInt and Long.parseLong respectively.
     */
    private int heartbeatTimeInterval = 300;
    private long waitInterval = 100L;

    /**
     * Starts as the immutable empty list from Collections.emptyList, so callers must not add to
     * what getInitiatorIds returns until a setter replaces it; the parser's seventh token installs
     * a fixed-size list from Arrays.asList.
     */
    private List<String> initiatorIds = Collections.emptyList();

    /**
     * Both ids default to the VIRTUAL_SERVER_NAME constant and are overwritten by the first two
     * parsed tokens unless those tokens are "-".
     */
    private String acceptorId = IMTPConfigMBeanImpl.VIRTUAL_SERVER_NAME;

    private String initiatorId = IMTPConfigMBeanImpl.VIRTUAL_SERVER_NAME;
    /**
     * acceptorHost starts null and acceptorPort starts at 0, so a default instance, or a parsed
     * one without the third and fourth tokens, carries no acceptor address.
     */
    private String acceptorHost;

    private int acceptorPort;
    /**
     * Relative default path; wherever it is used as a file path it resolves against the process
     * working directory.
     */
    private String imtpRoot = "./imtp";
    private SessionResetPolicy sessionResetPolicy = SessionResetPolicy.ResetAtRestart;
    private int persistentAppQueueSize = 10000;
    /**
     * 5000 ms, that is five seconds between connection retries.
     */
    private long connectionRetryIntervalMillis  = 5000L;

    /**
     * Both ends are stored without any check that start is at most end; the defaults span 2300 to
     * 2350.
     */
    private int acceptorPortStartRange = 2300;
    private int acceptorPortEndRange = 2350;
    private int appCacheSize  = 1000;
    private int appMessagePoolSize = 20;
    private int heartbeatMessagePoolSize = 10;
    private int imtpMessageSerialBufferSize = 10240;
    private boolean imtpObjectPoolingEnabled = true;
    private int numNioWorkerThreads = IMTPConfigMBeanImpl.DEFAULT_IMTP_NUM_THREADS;
    private int numNonPersistentQueueThreads = IMTPConfigMBeanImpl.DEFAULT_IMTP_NUM_THREADS;
    private int numPersistentQueueThreads = IMTPConfigMBeanImpl.DEFAULT_IMTP_NUM_THREADS;
    private int numSchedulerThreads = 3;
    private int nonPersistentAppQueueSize = 5000;
    private TimeUnit imtpLoggingTimePrecision = IMTPConfigMBeanImpl.DEFAULT_IMTP_LOGGING_TIME_PRECISION;
    private long imtpLoggingThreshold = 2L;
    /**
     * Both socket buffer sizes default to -1, and their setters accept any int without checking.
     */
    private int socketSendBufferSize =  -1;
    private int socketReceiveBufferSize = -1;
    private boolean appCacheEnabled = true;
    /**
     * The product 1024 * 1024 * 2 is 2,097,152 bytes; it is computed in int arithmetic and only
     * then widened to long, so a larger literal product here could overflow before widening.
     */
    private long berkeleyDBCacheSize = 1024 * 1024 * 2; //2MB
    private boolean RFSEnabledOverIMTP = true;
    /**
     * Default comes from the DEFAULT_IMTP_OVERRIDE constant; setImtpOverride and copyIMTPConfig
     * pass the object reference through as given.
     */
    private IMTPOverride imtpOverride = IMTPConfigMBeanImpl.DEFAULT_IMTP_OVERRIDE;
    private int latencyAlertInterval = 1000;


    /**
     * Leaves every field at its declared default; getIMTPConfig and copyIMTPConfig both start from
     * this constructor.
     */
    public IMTPConfigMBeanImpl() {
    }

    public int getHeartbeatTimeInterval() {
        return heartbeatTimeInterval;
    }

    public long getWaitInterval() {
        return waitInterval;
    }

    public List<String> getInitiatorIds() {
        return initiatorIds;
    }

    public String getAcceptorId() {
        return acceptorId;
    }

    public String getInitiatorId() {
        return initiatorId;
    }

    public String getAcceptorHost() {
        return acceptorHost;
    }

    public int getAcceptorPort() {
        return acceptorPort;
    }

    public String getIMTPFileRoot() {
        return imtpRoot;
    }


    public SessionResetPolicy getSessionResetPolicy() {
        return sessionResetPolicy;
    }

    public int getPersistentAppQueueSize() {
        return persistentAppQueueSize;
    }

    public int getNonPersistentAppQueueSize() {
        return nonPersistentAppQueueSize;
    }

    public void setNonPersistentAppQueueSize(int nonPersistentAppQueueSize) {
        this.nonPersistentAppQueueSize = nonPersistentAppQueueSize;
    }

    public void setPersistentAppQueueSize(int persistentAppQueueSize) {
        this.persistentAppQueueSize = persistentAppQueueSize;
    }

    public void setHeartbeatTimeInterval(int heartbeatTimeInterval) {
        this.heartbeatTimeInterval = heartbeatTimeInterval;
    }

    public void setWaitInterval(long waitInterval) {
        this.waitInterval = waitInterval;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show through
     * here, and null is accepted.
     */
    public void setInitiatorIds(List<String> initiatorIds) {
        this.initiatorIds = initiatorIds;
    }

    public void setAcceptorId(String acceptorId) {
        this.acceptorId = acceptorId;
    }

    public void setInitiatorId(String initiatorId) {
        this.initiatorId = initiatorId;
    }

    public void setAcceptorHost(String acceptorHost) {
        this.acceptorHost = acceptorHost;
    }

    public void setAcceptorPort(int acceptorPort) {
        this.acceptorPort = acceptorPort;
    }

    public void setIMTPFileRoot(String root) {
        this.imtpRoot = root;
    }

    public void setSessionResetPolicy(SessionResetPolicy sessionResetPolicy) {
        this.sessionResetPolicy = sessionResetPolicy;
    }


    @Override
    public long getConnectionRetryIntervalMillis() {
        return connectionRetryIntervalMillis;
    }

    /**
     * Fixed at false in this class; there is no field or setter behind it, so copyIMTPConfig has
     * nothing to carry over.
     */
    @Override
    public boolean isTestMode() {
        return false;
    }

    public void setConnectionRetryIntervalMillis(long connectionRetryIntervalMillis) {
        this.connectionRetryIntervalMillis = connectionRetryIntervalMillis;
    }

    @Override
    public int getAcceptorPortStartRange() {
        return acceptorPortStartRange;
    }

    public void setAcceptorPortStartRange(int acceptorPortStartRange) {
        this.acceptorPortStartRange = acceptorPortStartRange;
    }

    @Override
    public int getAcceptorPortEndRange() {
        return acceptorPortEndRange;
    }



    public void setAcceptorPortEndRange(int acceptorPortEndRange) {
        this.acceptorPortEndRange = acceptorPortEndRange;
    }

    @Override
    public int getAppCacheSize() {
        return appCacheSize;
    }

    public void setAppCacheSize(int appCacheSize) {
        this.appCacheSize = appCacheSize;
    }

    @Override
    public boolean isAppCacheEnabled() {
        return appCacheEnabled;
    }

    public void setAppCacheEnabled(boolean appCacheEnabled) {
        this.appCacheEnabled = appCacheEnabled;
    }

    public void setBerkeleyDBCacheSize(long berkeleyDBCacheSize) {
        this.berkeleyDBCacheSize = berkeleyDBCacheSize;
    }

    @Override
    public long getBerkeleyDBCacheSize() {
        return berkeleyDBCacheSize;
    }

    public int getAppMessagePoolSize() {
        return appMessagePoolSize;
    }

    public void setAppMessagePoolSize(int appMessagePoolSize) {
        this.appMessagePoolSize = appMessagePoolSize;
    }

    public int getHeartbeatMessagePoolSize() {
        return heartbeatMessagePoolSize;
    }

    public void setHeartbeatMessagePoolSize(int heartbeatMessagePoolSize) {
        this.heartbeatMessagePoolSize = heartbeatMessagePoolSize;
    }

    public int getIMTPMessageSerialBufferSize() {
        return imtpMessageSerialBufferSize;
    }

    public void setImtpMessageSerialBufferSize(int imtpMessageSerialBufferSize) {
        this.imtpMessageSerialBufferSize = imtpMessageSerialBufferSize;
    }

    public boolean isObjectPoolingEnabled() {
        return imtpObjectPoolingEnabled;
    }

    public void setImtpObjectPoolingEnabled(boolean imtpObjectPoolingEnabled) {
        this.imtpObjectPoolingEnabled = imtpObjectPoolingEnabled;
    }

    public IMTPOverride getIMTPOverride() {
        return imtpOverride;
    }

    public void setImtpOverride(IMTPOverride imtpOverride) {
        this.imtpOverride = imtpOverride;
    }

    /**
     * Splits on the pipe character, escaped because String.split takes a regular expression, then
     * hands the tokens to the list overload; for example "A|-|h|2301" yields four tokens, and a
     * null argument throws NullPointerException from split.
     */
    public static IMTPConfigMBeanImpl getIMTPConfig(String config) {
        return getIMTPConfig(Arrays.asList(config.split("\\|")));
    }

    public int getNumNioWorkerThreads() {
        return numNioWorkerThreads;
    }

    public void setNumNioWorkerThreads(int numNioWorkerThreads) {
        this.numNioWorkerThreads = numNioWorkerThreads;
    }

    public int getNumNonPersistentQueueThreads() {
        return numNonPersistentQueueThreads;
    }

    public void setNumNonPersistentQueueThreads(int numNonPersistentQueueThreads) {
        this.numNonPersistentQueueThreads = numNonPersistentQueueThreads;
    }

    public int getNumPersistentQueueThreads() {
        return numPersistentQueueThreads;
    }

    public void setNumPersistentQueueThreads(int numPersistentQueueThreads) {
        this.numPersistentQueueThreads = numPersistentQueueThreads;
    }

    public int getNumSchedulerThreads() {
        return numSchedulerThreads;
    }

    public void setNumSchedulerThreads(int numSchedulerThreads) {
        this.numSchedulerThreads = numSchedulerThreads;
    }

    public TimeUnit getIMTPLoggingTimePrecision() {
        return imtpLoggingTimePrecision;
    }

    public void setImtpLoggingTimePrecision(TimeUnit imtpLoggingTimePrecision) {
        this.imtpLoggingTimePrecision = imtpLoggingTimePrecision;
    }

    public long getIMTPLoggingThreshold() {
        return imtpLoggingThreshold;
    }

    public void setImtpLoggingThreshold(long imtpLoggingThreshold) {
        this.imtpLoggingThreshold = imtpLoggingThreshold;
    }

    public int getIMTPSocketSendBufferSize() {
        return socketSendBufferSize;
    }


    public int getIMTPSocketReceiveBufferSize() {
        return socketReceiveBufferSize;
    }

    @Override
    public boolean isRFSEnabledOverIMTP() {
        return RFSEnabledOverIMTP;
    }

    public void setRFSEnabledOverIMTP(boolean RFSEnabledOverIMTP) {
        this.RFSEnabledOverIMTP = RFSEnabledOverIMTP;
    }

    @Override
    public int getIMTPLatencyAlertInterval() {
        return latencyAlertInterval;
    }

    public void setLatencyAlertInterval(int latencyAlertInterval) {
        this.latencyAlertInterval = latencyAlertInterval;
    }

    public void setSocketSendBufferSize(int socketSendBufferSize) {
        this.socketSendBufferSize = socketSendBufferSize;
    }

    public void setSocketReceiveBufferSize(int socketReceiveBufferSize) {
        this.socketReceiveBufferSize = socketReceiveBufferSize;
    }

    /**
     * Maps tokens by position: 1 initiatorId, 2 acceptorId, 3 acceptorHost, 4 acceptorPort, 5
     * heartbeatTimeInterval, 6 waitInterval, 7 comma-separated initiatorIds; any later position is
     * only logged as a warning.
     */
    public static IMTPConfigMBeanImpl getIMTPConfig(List<String> configs) {
        final IMTPConfigMBeanImpl result = new IMTPConfigMBeanImpl();
        List<String> initiatorIds = new ArrayList<String>(configs.size());
        // The counter is 1-based and is advanced before the "-" check, so a "-" still uses up its
        // slot: for "A|-|h|2301" the second position is skipped, acceptorId keeps its default, and
        // h and 2301 still land in positions 3 and 4.
        int i = 0;
        for (String token : configs) {
            i++;              
            if ("-".equals(token)){
                continue;
            }
            switch (i) {
                case 1:
                    result.setInitiatorId(token);
                    break;
                case 2:
                    result.setAcceptorId(token);
                    break;
                case 3:
                    result.setAcceptorHost(token);
                    break;
                case 4:
                    // A non-numeric token here, or in positions 5 and 6, throws
                    // NumberFormatException out of the method, so no config is returned.
                    result.setAcceptorPort(Integer.parseInt(token));
                    break;
                case 5:
                    result.setHeartbeatTimeInterval(Integer.parseInt(token));
                    break;
                case 6:
                    result.setWaitInterval(Long.parseLong(token));
                    break;
                case 7:
                    // For example "X,Y" becomes the fixed-size list [X, Y]; tokens are not
                    // trimmed, so "X, Y" keeps the leading space in " Y".
                    result.setInitiatorIds(Arrays.asList(token.split(",")));
                    break;
                default:
                    log.warn("Specified Unmapped parameter:" + token + " for configs:" + configs );
            }
        }
        if (initiatorIds.size() > 0) {
            result.setInitiatorIds(initiatorIds);
        }
        return result;
    }

    /**
     * Builds a new instance by reading the source's getters and passing each value to the matching
     * setter, so a field added to this class must also be added here or copies will silently keep
     * its default. The initiatorIds list and the override object are passed on as the source's
     * getters return them and are not copied here.
     */
    public static IMTPConfigMBeanImpl copyIMTPConfig(IMTPConfigMBean config) {
        final IMTPConfigMBeanImpl result = new IMTPConfigMBeanImpl();
        result.setAcceptorHost(config.getAcceptorHost());
        result.setAcceptorId(config.getAcceptorId());
        result.setAcceptorPort(config.getAcceptorPort());
        result.setPersistentAppQueueSize(config.getPersistentAppQueueSize());
        result.setAppCacheSize(config.getAppCacheSize());
        result.setConnectionRetryIntervalMillis(config.getConnectionRetryIntervalMillis());
        result.setHeartbeatTimeInterval(config.getHeartbeatTimeInterval());
        result.setIMTPFileRoot(config.getIMTPFileRoot());
        result.setInitiatorId(config.getInitiatorId());
        result.setInitiatorIds(config.getInitiatorIds());
        result.setSessionResetPolicy(config.getSessionResetPolicy());
        result.setWaitInterval(config.getWaitInterval());
        result.setAcceptorPortStartRange(config.getAcceptorPortStartRange());
        result.setAcceptorPortEndRange(config.getAcceptorPortEndRange());
        result.setAppMessagePoolSize(config.getAppMessagePoolSize());
        result.setHeartbeatMessagePoolSize(config.getHeartbeatMessagePoolSize());
        result.setImtpMessageSerialBufferSize(config.getIMTPMessageSerialBufferSize());
        result.setImtpObjectPoolingEnabled(config.isObjectPoolingEnabled());
        result.setNumNioWorkerThreads(config.getNumNioWorkerThreads());
        result.setNumNonPersistentQueueThreads(config.getNumNonPersistentQueueThreads());
        result.setNumPersistentQueueThreads(config.getNumPersistentQueueThreads());
        result.setNumSchedulerThreads(config.getNumSchedulerThreads());
        result.setNonPersistentAppQueueSize(config.getNonPersistentAppQueueSize());
        result.setImtpLoggingTimePrecision(config.getIMTPLoggingTimePrecision());
        result.setImtpLoggingThreshold(config.getIMTPLoggingThreshold());
        result.setSocketReceiveBufferSize(config.getIMTPSocketReceiveBufferSize());
        result.setSocketSendBufferSize(config.getIMTPSocketSendBufferSize());
        result.setBerkeleyDBCacheSize(config.getBerkeleyDBCacheSize());
        result.setAppCacheEnabled(config.isAppCacheEnabled());
        result.setRFSEnabledOverIMTP(config.isRFSEnabledOverIMTP());
        result.setImtpOverride(config.getIMTPOverride());
        result.setLatencyAlertInterval(config.getIMTPLatencyAlertInterval());
        return result;
    }

    /**
     * Builds a single-line summary for logging, with string fields in single quotes so leading or
     * trailing spaces stay visible; persistentAppQueueSize is printed under the label
     * appQueueSize.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("IMTPConfigMBeanImpl");
        sb.append("{heartbeatTimeInterval=").append(heartbeatTimeInterval);
        sb.append(", waitInterval=").append(waitInterval);
        sb.append(", initiatorIds=").append(initiatorIds);
        sb.append(", acceptorId='").append(acceptorId).append('\'');
        sb.append(", initiatorId='").append(initiatorId).append('\'');
        sb.append(", acceptorHost='").append(acceptorHost).append('\'');
        sb.append(", acceptorPort=").append(acceptorPort);
        sb.append(", imtpRoot='").append(imtpRoot).append('\'');
        sb.append(", sessionResetPolicy=").append(sessionResetPolicy);
        sb.append(", appQueueSize=").append(persistentAppQueueSize);
        sb.append(", appCacheSize=").append(appCacheSize);
        sb.append(", connectionRetryIntervalMillis=").append(connectionRetryIntervalMillis);
        sb.append(", acceptorPortStartRange=").append(acceptorPortStartRange);
        sb.append(", acceptorPortEndRange=").append(acceptorPortEndRange);
        sb.append(", appMessagePoolSize=").append(appMessagePoolSize);
        sb.append(", heartbeatMessagePoolSize=").append(heartbeatMessagePoolSize);
        sb.append(", imtpMessageSerialBufferSize=").append(imtpMessageSerialBufferSize);
        sb.append(", imtpObjectPoolingEnabled=").append(imtpObjectPoolingEnabled);
        sb.append(", numNioWorkerThreads=").append(numNioWorkerThreads);
        sb.append(", numNonPersistentQueueThreads=").append(numNonPersistentQueueThreads);
        sb.append(", numPersistentQueueThreads=").append(numPersistentQueueThreads);
        sb.append(", numSchedulerThreads=").append(numSchedulerThreads);
        sb.append(", nonPersistentAppQueueSize=").append(nonPersistentAppQueueSize);
        sb.append(", imtpLoggingTimePrecision=").append(imtpLoggingTimePrecision);
        sb.append(", imtpLoggingThreshold=").append(imtpLoggingThreshold);
        sb.append(", socketReceiveBufferSize=").append(socketReceiveBufferSize);
        sb.append(", socketSendBufferSize=").append(socketSendBufferSize);
        sb.append(", berkeleyDBCacheSize=").append(berkeleyDBCacheSize);
        sb.append(", appCacheEnabled=").append(appCacheEnabled);
        sb.append(", imtpOverride=").append(imtpOverride);
        sb.append(", latencyAlertInterval=").append(latencyAlertInterval);
        sb.append('}');
        return sb.toString();
    }
}
