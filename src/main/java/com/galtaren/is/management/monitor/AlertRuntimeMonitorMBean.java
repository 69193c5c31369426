package com.galtaren.is.management.monitor;

import com.galtaren.finance.dealing.Request;
import com.galtaren.message.ErrorMessage;

import java.util.Collection;

/**
 * Alert Runtime Mbean interface
 * This class is needed, not to introduce an additional JMX wrapper
 * class to access the mbean; the interface contains methods
 * which are necessary for jmx access
 */
public interface AlertRuntimeMonitorMBean
        extends RuntimeMonitorMBean {

    /**
     * Notification of blocked Access Order.
     *
     * @param request user request
     * @param errors collection of errors associated to this request
     */
    public void notifySubscriptionFailureAlert(Request request, Collection<ErrorMessage> errors); // subscription

    /**
     * Notification of failed login of UserProxy
     */
    public void notifyLoginFailureAlert();
}
