package com.galtaren.is.management.monitor;

import com.galtaren.finance.dealing.Request;
import com.galtaren.is.configuration.ISCommonConfigFactory;
import com.galtaren.is.configuration.ISCommonMBean;
import com.galtaren.message.ErrorMessage;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Alert Runtime Monitor. This class sends notification of blocked /failed
 * Access Enabling / submitted Order.
 *
 * In addition to notification of blocked or failed Access Enabling/ Order
 * submission, first instance of an EDSG filter is sent out, and , every n(ModeCount)
 * instance of an EDSG filter is sent out
 */
public class AlertRuntimeMonitor
        extends RuntimeMonitor
        implements AlertRuntimeMonitorMBean {

    /**
     * Created and started once when the class loads; getInstance always returns this instance.
     */
    private static AlertRuntimeMonitor _alertRuntimeMonitor;
    /**
     * One counter per filter key, shared by all callers. Keys are never removed here.
     */
    private static final Map<String, AtomicInteger> filterKeyCountMap = new ConcurrentHashMap<String, AtomicInteger>();
    private static final ISCommonMBean mBean = ISCommonConfigFactory.getISCommonMBean();

    static {
        _alertRuntimeMonitor = new AlertRuntimeMonitor();
        _alertRuntimeMonitor.start();
    }

    private AlertRuntimeMonitor() {
    }

    public static AlertRuntimeMonitor getInstance() {
        return (_alertRuntimeMonitor);
    }

    /**
     * Notification of blocked Access Order.
     *
     * @param request user request
     * @param errors collection of errors associated to this request
     */
    public void notifySubscriptionFailureAlert(Request request, Collection<ErrorMessage> errors) {
        notifyFailureAlert(request, errors, 2);
    }

    /**
     * Notification of Order Submission failure.
     * @param request user request
     * @param errors collection of errors associated to this request
     */
    public void notifyOrderSubmissionFailureAlert(Request request, Collection<ErrorMessage> errors) {
        notifyFailureAlert(request, errors, 3);
    }

    /**
     * Notification of failed login of UserProxy
     */
    public void notifyLoginFailureAlert() {
        notificationExecutor.execute(new AlertMonitorMessageDispatcher(null, "UserProxy login failed", 1, this));
    }

    /**
     * Queues the alert of the failure type (2 subscription, 3 order submission) unless every error
     * is filtered out by its mod count. A failure is logged, not thrown.
     */
    private void notifyFailureAlert(Request request, Collection<ErrorMessage> errors, int failureType) {
        try {
            String failureReason = filterAndBuildFailureReason(errors);
            if (failureReason != null) {
                notificationExecutor.execute(new AlertMonitorMessageDispatcher(request, failureReason, failureType, this));
            }
        } catch (Exception e) {
            log.error("AlertRuntimeMonitor.notifyFailureAlert.ERROR : " + e);
        }
    }

    /**
     * Returns null when every error is filtered out by its mod count. Otherwise the messages of
     * all errors are joined with no separator. An error without a filter code is never counted as
     * filtered, so it alone lets the whole message through. An empty collection returns null,
     * since 0 equals 0.
     */
    private String filterAndBuildFailureReason(Collection<ErrorMessage> errors) {
        /*if there is a filter code, we need to get a count and compare to the Mod Count
         * if the current count % Mod Count != 0 , then we are not going to notify user of alert
         */

        int filteredSize = 0;

        for (ErrorMessage errorMessage : errors) {
            if (errorMessage.getFilterCode() == null)
                continue;

            // key is filter code, plus param value when param name and value are present
            String filterKeyCountMapKey = null;
            if(errorMessage.getFilterParamName() != null && errorMessage.getFilterParamValue() != null)
                    filterKeyCountMapKey = errorMessage.getFilterCode() + "~" + errorMessage.getFilterParamValue();
            else
                filterKeyCountMapKey = errorMessage.getFilterCode();

            AtomicInteger atomicInt = filterKeyCountMap.get(filterKeyCountMapKey);
            if (atomicInt == null) { // only locks map if particular context is not available in it...
                // lock on the map
                synchronized (filterKeyCountMap) {
                    // Second lookup under the lock, so two threads that both missed cannot each
                    // put their own counter for the same key.
                    atomicInt = filterKeyCountMap.get(filterKeyCountMapKey);
                    if (atomicInt == null) {
                        atomicInt = new AtomicInteger(0);
                        filterKeyCountMap.put(filterKeyCountMapKey, atomicInt);
                    }
                }
            }

            // Takes the count before incrementing, so the first occurrence (0) always passes. With
            // a mod count of 5, occurrences 0, 5 and 10 pass and the rest are filtered.
            int count = atomicInt.getAndIncrement();  // increment count of each filter code key in the filterKeyCountMap

            // The mod count is looked up by filter code and param name, while the counter key uses
            // the param value. A null mod count means the error is never filtered.
            Integer modCount = mBean.getMonitorAlertModCount(errorMessage.getFilterCode(), errorMessage.getFilterParamName());

            if ((modCount != null) && ((count % modCount.intValue()) != 0)) { // count not divisible by the mod count: filtered out
                filteredSize++;
            }
        }

        if (filteredSize == errors.size()) { // all errors filtered out
            return null;
        }

        StringBuilder sb = new StringBuilder(100);

        try {

            // A key missing from the bundle throws and lands in the catch. The catch keeps the
            // text built so far and appends a fixed message.
            for (ErrorMessage errorMessage : errors) {
                // get the bundle for error codes
                ResourceBundle rb = ResourceBundle.getBundle("com.galtaren.is.properties.ISErrorMessages");
                if ((rb != null) && (rb.getString(errorMessage.getErrorCode()) != null) && (!"".equals(rb.getString(errorMessage.getErrorCode()).trim()))) {
                    String userMessage = MessageFormat.format(rb.getString(errorMessage.getErrorCode()), errorMessage.getParameters());
                    sb.append(userMessage);
                } else {
                    if(errorMessage.getUserMessage() != null)
                        sb.append(errorMessage.getUserMessage());
                }
            }

            return sb.toString();
        } catch (Exception e) {
            log.error("AlertRuntimeMonitor.filterAndBuildFailureReason : Exception in building error message " , e);
            return sb.append("Exception in getting Error Message").toString();
        }


    }
}
