/*
 * Read-side contract of an application message, with shared constants: two data-type tags for the
 * appDataType field, string keys for named process-timing and queue-size entries, and the sequence
 * value used for non-persistent messages.
 */
package com.galtaren.imtp.message;

import java.util.Map;

public interface IMTPApplicationMessage extends IMTPMessage {

    /**
     * Tag strings, not class names; appDataType is a free String, so other values are not
     * rejected.
     */
    public static final String APP_DATA_TYPE_STRING = "String";
    public static final String APP_DATA_TYPE_OBJECT = "Object";

    public static final String IMTP_PERSIST_PROCESS_TIME = "PersistTime";
    public static final String IMTP_QUEUE_PROCESS_TIME = "QueueTime";
    public static final String IMTP_APP_PROCESS_TIME = "AppProcessTime";
    public static final String IMTP_DELIVERY_TIME = "IMTPDeliveryTime";
    public static final String IMTP_NETTY_START_TIME = "NettyStartTime";
    /**
     * ApplicationMessageC's write listener reads this key as the start point and stores the
     * elapsed result under IMTP_NETTY_SENT_TIME.
     */
    public static final String IMTP_NETTY_START_TIME_NANO = "NettyStartTimeNano";
    public static final String IMTP_NETTY_SENT_TIME = "NettySentTime";
    public static final String IMTP_NETTY_PROCESS_TIME = "NettyProcessTime";
    public static final String IMTP_DESERIALIZE_TIME = "DeserializeTime";
    public static final String IMTP_APP_QUEUE_INSERT_TIME = "AppQueueInsertTime";
    public static final String IMTP_APP_PERSIST_INSERT_TIME = "AppPersistInsertTime";
    public static final String IMTP_BERKELEY_DB_QUEUE_READ_TIME = "BerkeleyDBQueueReadTime";
    public static final String IMTP_BERKELEY_DB_QUEUE_SIZE = "BerkeleyDBQueueSize";
    public static final String IMTP_PERSISTENT_APP_QUEUE_SIZE = "PersistentAppQueueSize";
    public static final String IMTP_PERSISTENT_THREAD_POOL_APP_QUEUE_SIZE = "PersistentThreadPoolAppQueueSize";
    public static final String IMTP_NON_PERSISTENT_APP_QUEUE_SIZE = "NonPersistentAppQueueSize";
    /**
     * Same value as ApplicationMessageC's default sequence number, so a message whose sequence was
     * never set compares equal to this constant.
     */
    public static final int NON_PERSISTENT_MSG_SEQUENCE = -1;

    public long getMessageSeqNumber();

    public boolean isPossibleDuplicate();

    public String getAppId();

    public void setAppId(String appId);

    public Object getApplicationData();

    public String getAppDataType();

    public void setAppDataType(String appDataType);

    public Map<String, String> getProperties();

    public String getProperty(String name);

    public void addProperty(String name, String value);

    public void addProperties(Map<String, String> properties);

    /**
     * ApplicationMessageC returns -1 here until setIMTPSentTime is called.
     */
    public long getIMTPSentTime();

    public void setAppSelector(String appSelector);

    public String getAppSelector();
}
