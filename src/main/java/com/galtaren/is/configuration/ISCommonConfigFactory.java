/*
 * Holds one factory instance, built when the class loads, through which callers get the shared
 * ISCommonMBean. getISCommonMBean delegates to that instance, which creates an ISCommonMBeanC on
 * first use and returns the same object afterwards.
 */
package com.galtaren.is.configuration;

import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;

/**
 * Creates configs required by the Integration Server. 
 */
public class ISCommonConfigFactory {

    static {
        try {
            // If construction fails, the error is logged and current stays null, so later calls to
            // getISCommonMBean throw.
            current = new ISCommonConfigFactory();
        } catch (Exception exception) {
            final Log log = LogFactory.getLog("com.galtaren.is.configuration");
            log.error("ISCommonConfigFactory: problem creating new instance of class ");
        }
    }

    ////////////////////////////
    // CONSTRUCTORS
    ////////////////////////////

    protected ISCommonConfigFactory() {

    }

    ////////////////////////////
    // ENTRY POINT
    ////////////////////////////

    public static ISCommonMBean getISCommonMBean() {
        return current._getISCommonMBean();
    }

    ////////////////////////////
    // INSTANCE DATA
    ////////////////////////////

    private ISCommonMBean isCommonMBean;

    ////////////////////////////
    // INSTANCE METHODS
    ////////////////////////////

    protected ISCommonMBean _getISCommonMBean() {
        // Created on first call only; later calls reuse the stored instance.
        if (isCommonMBean == null) {
            isCommonMBean = new ISCommonMBeanC();
        }
        return isCommonMBean;
    }

    ////////////////////////////
    // CLASS DATA
    ////////////////////////////

    protected static ISCommonConfigFactory current;
}
