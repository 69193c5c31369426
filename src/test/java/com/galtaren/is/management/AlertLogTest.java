/*
 * Exercises three alert features against the live configuration beans and log categories: the
 * development-mode callback that delays and then throws a configured exception, the message and
 * data loggers, whose captured records are matched field by field, and the mapping between audit
 * event names and numeric codes. The system properties and bean settings it changes stay in force
 * after each test.
 */
package com.galtaren.is.management;

import com.galtaren.is.AlertMBeanFactory;
import com.galtaren.is.ISAlertFactory;
import com.galtaren.is.ISCommonConstants;
import com.galtaren.is.alerttest.AlertCheckC;
import com.galtaren.is.log.DataLogger;
import com.galtaren.is.log.MessageLogger;
import com.galtaren.system.configuration.IdcMBeanC;
import static com.galtaren.LogCapture.capture;
import org.junit.Test;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The alert settings at work: the fault-injection callback, the alert log records, the audit-event
 * codes.
 */
public class AlertLogTest {

    @Test
    public void callbackSleepsAndThrowsInDevelopmentModeOnly() throws Exception {
        // With development mode on, the Test.Accept settings ask the callback to sleep 200 ms and
        // then throw an exception of the named class; the caught message and the elapsed time
        // check both parts.
        System.setProperty("IDC.IS.Developmentmode", "true");
        System.setProperty("IDC.IS.ALERT.Test.Accept", "true");
        System.setProperty("IDC.IS.ALERT.Test.Accept.Time", "200");
        System.setProperty("IDC.IS.ALERT.Test.Accept.WorkflowException", "true");
        System.setProperty("IDC.IS.ALERT.Test.Accept.Exception", "java.io.IOException");
        long start = System.currentTimeMillis();
        try {
            AlertCheckC.callback("Test.Accept");
            fail("no exception");
        } catch (IOException e) {
            assertEquals("Exception thrown in  Test.Accept", e.getMessage());
            assertTrue(System.currentTimeMillis() - start >= 200);
        }
        // A name with no settings of its own returns normally.
        AlertCheckC.callback("Test.Other");

        System.clearProperty("IDC.IS.Developmentmode");
        // Development mode is also switched off on the alert bean, so the callback must now return
        // within 200 ms, without the delay.
        ISAlertFactory.getInstance().getAlertMBean().setProperty("IDC.IS.Developmentmode", "false", 0, "test");
        start = System.currentTimeMillis();
        AlertCheckC.callback("Test.Accept");
        assertTrue(System.currentTimeMillis() - start < 200);
    }

    @Test
    public void messageAndDataRecordsWithSeverityAndAction() throws Exception {
        // Each logger writes to its own category, and each category is captured into a separate
        // list.
        List<String> messages = capture("com.galtaren.alert.message", new ArrayList<String>()), data = capture("com.galtaren.alert.data", new ArrayList<String>());
        IdcMBeanC alerts = (IdcMBeanC) AlertMBeanFactory.getInstance().getAlertMBean();
        alerts.setStringProperty("IDC.IS.ALERT.MONITORING", "PAGE");
        // MONITORING gets action PAGE and severity 3, which the message record must carry; OTHER
        // has neither, so the data record shows severity 1 and an empty action field.
        alerts.setStringProperty("IDC.IS.ALERT.MONITORING.SEVERITY.LEVEL", "3");
        MessageLogger.getInstance().log("MONITORING", "source", "description", "payload");
        DataLogger.getInstance().log("OTHER", "source", "description", null);
        String host = InetAddress.getLocalHost().getHostName();
        assertTrue(messages.get(0), messages.get(0).matches(
                "#Start#\nMONITORING#delimit#source#delimit#description#delimit#3#delimit#PAGE#delimit#.+#delimit#" + host + "#delimit#payload\n#End#"));
        assertTrue(data.get(0), data.get(0).matches(
                "#Start#\nOTHER#delimit#source#delimit#description#delimit#1#delimit##delimit#.+#delimit#" + host + "#delimit#null\n#End#"));
    }

    @Test
    public void auditEventCodes() {
        // Codes are positions of the names in EVENT_TIMES and continue past its end:
        // NextRateReceived takes code last + 1, and code last + 9 names OrderMatchedByAdaptor.
        int last = ISCommonConstants.EVENT_TIMES.length - 1;
        assertEquals(0, GMMessageCompactionCodes.getAuditEventCode("RateEffective"));
        assertEquals(ISCommonConstants.EVENT_TIMES[last][0], GMMessageCompactionCodes.getAuditEvent(last));
        assertEquals(last + 1, GMMessageCompactionCodes.getAuditEventCode("NextRateReceived"));
        assertEquals("OrderMatchedByAdaptor", GMMessageCompactionCodes.getAuditEvent(last + 9));
    }
}
