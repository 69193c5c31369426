package com.galtaren.is.log;

import com.galtaren.log.LogFactory;

/**
 * Class used to log data-type messages
 */
public class DataLogger extends AlertLogger {

    /**
     * Created eagerly when the class loads, which is also when AlertMBeanFactory is first asked
     * for the MBean.
     */
    private static DataLogger logger = new DataLogger();

    /**
     * Constructor
     */
    private DataLogger() {
        // The category comes from the MBean, so data records go to whatever log it names.
        log = LogFactory.getLog(alertMbean.getDataLogCategory());
    }

    /**
     * Method getInstance gets an instance of the class
     * 
     * @return Returns the instance
     */
    public static DataLogger getInstance() {
        return logger;
    }

}
