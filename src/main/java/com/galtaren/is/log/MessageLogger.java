package com.galtaren.is.log;

import com.galtaren.log.LogFactory;

/**
 * This class is used for logging any text message
 */
public class MessageLogger extends AlertLogger {

    /**
     * Created eagerly when the class loads, which is also when AlertMBeanFactory is first asked
     * for the MBean.
     */
    private static MessageLogger messageLogger = new MessageLogger();

    /**
     * Constructor
     */
    private MessageLogger() {
        // Uses the message category, not the data category, so message and data records go to
        // separate logs.
        log = LogFactory.getLog(alertMbean.getMessageLogCategory());
    }

    /**
     * Returns the instance of the MessageLogger class
     * 
     * @return instance of the MessageLogger class
     */
    public static MessageLogger getInstance() {
        return messageLogger;
    }

}
