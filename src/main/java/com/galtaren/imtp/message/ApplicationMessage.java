/*
 * Writable application-message contract: adds setters for sequence number, ids, payload, duplicate
 * flag, properties and sent time, plus a map of named stage timings, to the read side and pooling.
 */
package com.galtaren.imtp.message;

import java.io.Serializable;
import java.util.Map;

public interface ApplicationMessage extends IMTPApplicationMessage, PoolableMessage {

    void setMessageSeqNumber(long seqNum);

    void setMessageId(String messageId);

    void setApplicationData(Serializable applicationData);

    void setRefMessageId(String refMessageId);

    void setPossibleDuplicate(boolean isPossibleDup);

    void addProcessTiming(String processName, long timeTaken);

    Long getProcessTiming(String processName);

    Map<String, Long> getProcessTimings();

    void setProcessTimings(Map<String, Long> processTimings);

    void setProperties(Map<String, String> properties);

    void setIMTPSentTime(long sentTime);
}
