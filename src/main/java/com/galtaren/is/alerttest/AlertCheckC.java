/*
 * Injects configured delays and exceptions at named workflow points while development mode is on.
 * callback asks the shared ISAlertMBean whether the action is enabled, sleeps for its configured
 * time, then may build and throw the configured exception class.
 */
package com.galtaren.is.alerttest;

import com.galtaren.is.ISAlertFactory;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;

import java.lang.reflect.Constructor;

public class AlertCheckC {

    private static Log log= LogFactory.getLog(AlertCheckC.class);

    /**
     * Fetched once when the class loads, so every callback reads the same bean.
     */
    private static ISAlertMBean mbean = ISAlertFactory.getInstance().getAlertMBean();


    public static void callback(String action) throws Exception {

        if (mbean.isDevelopmentMode()) {
            log.warn("AlertCheckC.callback : action =" + action);
            boolean isActionEnabled = mbean.isActionEnabled(action);

            log.warn("isActionEnabled :" + isActionEnabled);

            if (isActionEnabled) {
                long time = mbean.getTimeProperty(action);
                log.warn("AlertCheckC.callback: Time to sleep: " + time);
                // A time of zero or less skips the sleep, and 0 is the default when no time is
                // configured.
                if (time > 0) {
                    try {
                        log.warn("Sleep  Time Starts Here:" + time);
                        // If the thread is interrupted, the sleep ends early and the exception
                        // check still runs.
                        Thread.sleep(time);
                        log.warn("Sleep Time Ends Here:");
                    } catch (InterruptedException ie) {
                    }
                }

                boolean throwException = mbean.isExceptionEnabled(action);
                log.warn("AlertCheckC.callback: throwException = " + throwException);

                if (throwException) {
                    String className = mbean.getException(action);
                    // The class must load, have a public String constructor and extend Exception;
                    // otherwise forName, getConstructor or the cast throws instead.
                    Class exceptionClass = Class.forName(className);
                    Constructor exceptionCons = exceptionClass.getConstructor(String.class);
                    Exception ex = (Exception) exceptionCons.newInstance("Exception thrown in  " + action);
                    log.warn("The Exception Class Thrown:" + ex);
                    throw ex;
                }
            }
        }
    }
}
