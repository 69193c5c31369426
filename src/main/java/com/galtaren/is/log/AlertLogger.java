package com.galtaren.is.log;

import com.galtaren.is.AlertMBean;
import com.galtaren.is.AlertMBeanFactory;
import com.galtaren.log.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

/**
 * Base class for MessageLogger and DataLogger. It formats and write message output to the file
 */
public abstract class AlertLogger {

    /**
     * Assigned only by subclass constructors. log() uses it with no null check, so every subclass
     * must set it.
     */
    protected Log log;
    /**
     * Field initializers run before a subclass constructor body, so DataLogger and MessageLogger
     * can already read this MBean when choosing their log category.
     */
    protected AlertMBean alertMbean = AlertMBeanFactory.getInstance().getAlertMBean();
    protected static final String seperator = "#delimit#";
    protected static final String start = "#Start#\n";
    protected static final String end = "\n#End#";
    protected String hostName;

    /**
     * Logs the event, source, description and data of the message
     * 
     * @param event
     *                event
     * @param source
     *                source
     * @param desc
     *                description
     * @param data
     *                optional data
     */
    public void log(String event, String source, String desc, String data) {

        // When INFO is off, this skips building the record, the two MBean lookups and the Date.
        if (log.isInfoEnabled()) {
            // Key is to put all the data for this message into a same StringBuffer object. This will ensure
            // that the log file has all the data related to a message same together.
            // else if there are there are two messages to be logged i1 and i2 at same time t1 they might
            // look like this assiming i2 contents are last readFrom
            // i2 related data
            // i2 related data
            // i1 related data
            // i1 related data
            StringBuffer sb = new StringBuffer();
            // Fields are event, source, desc, severity, action, date, host, data, in that order. A
            // null data or host is written as the text "null".
            sb.append(start).append(event).append(seperator).append(source).append(seperator).append(
                            desc).append(seperator).append(alertMbean.getAlertSeverityLevel(event)).append(seperator)
                            .append(alertMbean.getAlertAction(event)).append(seperator).append(new Date())
                            .append(seperator).append(getHostName()).append(seperator).append(data).append(end);
            log.info(sb.toString());

        }

    }

    /**
     * Get the hostname of the computer that this code is executing on.
     * 
     * @return the hostname of the computer that this code is executing on or null if hostname cannot be found
     */
    protected String getHostName() {
        // This is not synchronized, so concurrent first calls may each do the lookup.
        if (hostName == null) { // lazy instantation
            try {
                InetAddress localMachine = InetAddress.getLocalHost();
                hostName = localMachine.getHostName();
            } catch (UnknownHostException uhe) {
                // hostName stays null.
            }

        }
        // After a failed lookup this stays null, and the next call tries again.
        return hostName;
    }

}
