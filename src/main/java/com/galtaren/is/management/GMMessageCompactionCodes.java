package com.galtaren.is.management;

import com.galtaren.is.ISCommonConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The compaction codes for audit events
 */
public class GMMessageCompactionCodes {

    private static final Map<String, Integer> auditEventCodeMap = new HashMap<String, Integer>();

    private static final String[] auditEventArray;

    static {
        // The array has twelve extra slots but only nine names are added. Codes EVENT_TIMES.length
        // + 9 through + 11 therefore return null.
        auditEventArray = new String[ISCommonConstants.EVENT_TIMES.length + 12];

        // Codes are array positions. Reordering EVENT_TIMES or the list below shifts every later
        // code.
        int i = 0;
        for (; i < ISCommonConstants.EVENT_TIMES.length; i++) {
            auditEventCodeMap.put(ISCommonConstants.EVENT_TIMES[i][0], i);
            auditEventArray[i] = ISCommonConstants.EVENT_TIMES[i][0];
        }

        List<String> additionalEvents = new ArrayList<String>();
        additionalEvents.add("NextRateReceived");
        additionalEvents.add("AcceptedRateReceivedTime");
        additionalEvents.add("TakerOrderReceivedByOA");
        additionalEvents.add("TakerOrderMatchedByOA");
        additionalEvents.add("TradeCreated");
        additionalEvents.add("TransactionCompleted");
        additionalEvents.add("OrderReceivedByAdaptor");
        additionalEvents.add("OrderPublishedByAdaptor");
        additionalEvents.add("OrderMatchedByAdaptor");

        for (String event : additionalEvents) {
            // A name already in EVENT_TIMES would be remapped here to the later code, while both
            // array slots keep the name.
            auditEventCodeMap.put(event, i);
            auditEventArray[i] = event;
            ++i;
        }
    }

    /**
     * @param auditEvent the audit event name
     * @return the code of the audit event
     */
    public static int getAuditEventCode(String auditEvent) {
        // For an unknown name the map returns null, and unboxing it throws NullPointerException.
        return auditEventCodeMap.get(auditEvent);
    }
    /**
     * @param auditEventCode the code of the audit event
     * @return the audit event name for the code
     */
    public static String getAuditEvent(int auditEventCode) {
        // A negative or too large code throws ArrayIndexOutOfBoundsException.
        return auditEventArray[auditEventCode];
    }
}
