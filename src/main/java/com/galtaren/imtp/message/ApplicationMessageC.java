/*
 * Concrete pooled application message holding sequence number, duplicate flag, payload, string
 * properties and insertion-ordered named timings on top of the base ids. Its object cache supplies
 * a write-completion listener that records the Netty send time, logs one metrics line and releases
 * one message reference, which can return the message to its pool; reset then restores every field
 * of this class to its constructor default before reuse.
 */
package com.galtaren.imtp.message;

import com.galtaren.imtp.TimeUtil;
import com.galtaren.imtp.config.IMTPConfigMBeanFactory;
import com.galtaren.log.LogFactory;
import com.galtaren.pipeline.metrics.MetricsManager;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;

public class ApplicationMessageC extends BaseIMTPMessage implements ApplicationMessage {

    private static final long serialVersionUID = 1123L;
    /**
     * -1 marks an unset sequence number; it equals NON_PERSISTENT_MSG_SEQUENCE, and reset restores
     * it.
     */
    private long messageSeqNumber = -1;
    private boolean possibleDuplicate;
    private String appId;
    private Serializable applicationData;
    private String appDataType;
    /**
     * The synchronized wrapper guards single calls only; setProperties replaces it with the
     * caller's map as given, which addProperty, getProperties and reset then act on directly.
     */
    private Map<String, String> properties = Collections.synchronizedMap(new HashMap<String, String>());
    private Map<String, Long> processTimings;
    private long imtpSentTime = -1;
    private String appSelector;

    public ApplicationMessageC() {
        super(IMTPMessageType.ApplicationMsg);
        // LinkedHashMap keeps timings in insertion order, which is the order logMetrics prints
        // them; 10 is only the initial capacity.
        processTimings = Collections.synchronizedMap(new LinkedHashMap<String, Long>(10));
    }

    public ApplicationMessageC(Serializable applicationData) {
        this();
        this.applicationData = applicationData;
    }

    /**
     * Called from the BaseIMTPMessage constructor, so it runs before this class's field
     * initializers and constructor body; it only reads configuration for the initial buffer size
     * and builds objects.
     */
    @Override
    protected ObjectCache getNewObjectCache() {
        return new BaseIMTPMessage.ObjectCacheC(
                IMTPConfigMBeanFactory.getInstance().getIMTPConfigMBean().
                        getIMTPMessageSerialBufferSize()) {
            @Override
            public ChannelFutureListener getChannelFutureListener() {
                return new ChannelFutureListener() {
                    // ObjectCacheC stores one listener in its final field, so that listener reuses
                    // this single timestamp, resetting it on each completed send.
                    TimeUtil.TimeStamp timeStamp = TimeUtil.createNewTimeStamp();

                    // Runs when Netty finishes the write, succeeded or failed, since the future's
                    // outcome is never checked; the reference release at the end happens either
                    // way, even when no NettyStartTimeNano entry exists.
                    public void operationComplete(final ChannelFuture future) throws Exception {

                        Long nettyStartTime = getProcessTiming(IMTP_NETTY_START_TIME_NANO);
                        if (nettyStartTime != null) {
                            timeStamp.reset(nettyStartTime);
                            if (timeStamp.stop()) {
                                addProcessTiming(IMTP_NETTY_SENT_TIME, timeStamp.getTimeElapsed());
                                logMetrics();
                            }
                        }

                        //decrement message references since netty buffer is not in use any more
                        decrementReference();
                    }
                };
            }
        };
    }

    /**
     * Maps are cleared in place, not replaced, so maps passed to setProperties or
     * setProcessTimings are emptied too; the base reset first clears ids and buffer indexes.
     */
    public void reset() {
        super.reset();
        messageSeqNumber = -1;
        possibleDuplicate = false;
        appId = null;
        applicationData = null;
        appDataType = null;
        properties.clear();
        processTimings.clear();
        imtpSentTime = -1;
        appSelector = null;
    }

    protected void logMetrics() {
        // Produces one line such as type=IMTPSentLog  appId=A msgId=m1 seqNum=5 sentTime=-1
        // ProcessingTiming NettyStartTimeNano=100,NettySentTime=40, with a double space after the
        // tag and a trailing comma.
        StringBuilder msg = new StringBuilder("type=IMTPSentLog ");
        msg.append(" appId=").append(getAppId());
        msg.append(" msgId=").append(getMessageId());
        msg.append(" seqNum=").append(getMessageSeqNumber());
        msg.append(" sentTime=").append(getIMTPSentTime());
        msg.append(" ProcessingTiming ");
        for (Map.Entry<String, Long> entry : getProcessTimings().entrySet()) {
            msg.append(entry.getKey()).append("=").append(entry.getValue()).append(",");
        }
        LogFactory.getLog(MetricsManager.METRICS_CATEGORY).info(msg.toString());
    }

    public void setMessageSeqNumber(long seqNum) {
        this.messageSeqNumber = seqNum;
    }

    public long getMessageSeqNumber() {
        return messageSeqNumber;
    }

    public void setPossibleDuplicate(boolean isPossibleDup) {
        this.possibleDuplicate = isPossibleDup;
    }

    public boolean isPossibleDuplicate() {
        return possibleDuplicate;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Object getApplicationData() {
        return applicationData;
    }

    public void setApplicationData(Serializable applicationData) {
        this.applicationData = applicationData;
    }

    public String getAppDataType() {
        return appDataType;
    }

    public void setAppDataType(String appDataType) {
        this.appDataType = appDataType;
    }

    public Map<String, String> getProperties() {
        // Read-only view over the live map, so later addProperty calls show through it.
        return Collections.unmodifiableMap(properties);
    }

    public void addProperties(Map<String, String> properties) {
        this.properties.putAll(properties);
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    public long getIMTPSentTime() {
        return imtpSentTime;
    }

    public void setIMTPSentTime(long sentTime) {
        this.imtpSentTime = sentTime;
    }

    public String getProperty(String name) {
        return properties.get(name);
    }

    public void addProperty(String name, String value) {
        properties.put(name, value);
    }

    public Map<String, Long> getProcessTimings() {
        return processTimings;
    }

    public Long getProcessTiming(String processName) {
        return processTimings.get(processName);
    }

    public void addProcessTiming(String processName, long timeTaken) {
        processTimings.put(processName, timeTaken);
    }

    public void setProcessTimings(Map<String, Long> processTimings) {
        this.processTimings = processTimings;
    }

    public String getAppSelector() {
        return appSelector;
    }

    public void setAppSelector(String appSelector) {
        this.appSelector = appSelector;
    }

    @Override
    public String toString() {
        // Extends the base format, e.g. ApplicationMessageC{messageId='m1',
        // refMessageId='null'}{seqNum=5, ...}.
        final StringBuilder sb = new StringBuilder(super.toString());
        sb.append("{seqNum=").append(messageSeqNumber);
        sb.append(", isPossibleDup=").append(possibleDuplicate);
        sb.append(", appId='").append(appId).append('\'');
        sb.append(", applicationData=").append(applicationData);
        sb.append(", appDataType='").append(appDataType).append('\'');
        sb.append(", appSelector='").append(appSelector).append('\'');
        sb.append(", sentTime=").append(imtpSentTime);
        sb.append(", properties=").append(properties);
        sb.append(", processTimings=").append(processTimings);
        sb.append('}');
        return sb.toString();
    }

}
