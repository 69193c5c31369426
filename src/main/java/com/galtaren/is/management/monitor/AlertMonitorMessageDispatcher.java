/*
 * Runs on a worker thread to turn one failure into an alert record and publish it through the
 * given RuntimeMonitor. AlertRuntimeMonitor queues one instance per failure. run picks a path by
 * failure type: the subscription and order builders copy the user, organization, first target
 * organization, currency pair, channel and client version from the request. The login path fills
 * only time, reason and application name. Each path ends in sendMessage, which wraps the record in
 * a STORE notification.
 */
package com.galtaren.is.management.monitor;

import com.galtaren.finance.currency.CurrencyPair;
import com.galtaren.finance.dealing.Request;
import com.galtaren.is.common.util.ISCommonUtilC;
import com.galtaren.is.configuration.ISCommonConfigFactory;
import com.galtaren.is.configuration.ISCommonMBean;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.management.Notification;
import com.galtaren.management.alert.AlertManagementObject;
import com.galtaren.management.alert.AlertManagementObjectC;
import com.galtaren.session.IdcSessionContext;
import com.galtaren.session.IdcSessionManager;
import com.galtaren.user.Organization;
import com.galtaren.user.User;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;

public class AlertMonitorMessageDispatcher
implements Runnable {

    /**
     * 1 is login failure, 2 is subscription failure and 3 is order submission failure; run ignores
     * any other value and sends nothing.
     */
    private int failureType;
    private Request request;
    private String failureReason;
    private RuntimeMonitor monitor;
    protected Log log = LogFactory.getLog(getClass());
    private static Log gridMonitorMessage = LogFactory.getLog("com.galtaren.is.monitor.xml");

    public AlertMonitorMessageDispatcher(Request request, String failureReason, int failureType, RuntimeMonitor monitor) {
        this.failureType = failureType;
        this.request = request;
        this.failureReason = failureReason;
        this.monitor = monitor;
    }

    public void run() {
        switch (failureType) {
            case 2: // subscription failure
                AlertManagementObject amo = buildSubscriptionFailureMessage();
                sendMessage(amo);
                break;
            case 1: // login failure
                sendLoginFailureMessage();
                break;
            case 3: // order submission failure
                AlertManagementObject alert = buildOrderSubmissionFailureMessage();
                sendMessage(alert);
                break;
        }

    }

    /**
     * Reads nothing from the request, since notifyLoginFailureAlert queues this type with a null
     * request.
     */
    private void sendLoginFailureMessage() {
        AlertManagementObject amo = new AlertManagementObjectC();
        amo.setTime(new Timestamp(new Date().getTime()));
        amo.setReason(failureReason);
        amo.setApplication(ISCommonConfigFactory.getISCommonMBean().getApplicationName());
        sendMessage(amo);
    }

    /**
     * The same record object is both the notification's source and its user data, so warm-up
     * marking on it is seen by whatever reads either.
     */
    private void sendMessage(AlertManagementObject amo) {
        // The null check lets the login path, which has no request, reach the send.
        if (request != null) {
            // A record for a warm-up request is marked as warm-up too, so senders that test the
            // source can skip it.
            if (ISCommonUtilC.isWarmUpObject(request)) {
                ISCommonUtilC.setAsWarmUpObject(amo);
            }
        }

        Notification notif = new Notification("STORE",
                amo,
                System.currentTimeMillis());
        notif.setUserData(amo);

        monitor.sendNotification(notif, new HashMap());

        if (gridMonitorMessage.isInfoEnabled()) {
            gridMonitorMessage.info("AlertMonitorMessageDispatcher.run.INFO : Sent notification for event subscription failure,  alertManagementObject : " + amo.toString());
        }
    }

    private AlertManagementObject buildSubscriptionFailureMessage() {
        AlertManagementObject amo = new AlertManagementObjectC();
        amo.setUser(request.getUser().getShortName());
        amo.setUserOrganization(request.getUser().getOrganization().getShortName());
        amo.setTime(new Timestamp(new Date().getTime()));
        amo.setReason(failureReason);
        // Only the first target organization becomes the provider; a null first element gives an
        // empty provider name, while an empty collection makes next() throw
        // NoSuchElementException.
        Organization toOrg = (Organization) request.getToOrganizations().iterator().next();
        String toOrgName = (toOrg == null) ? "" : toOrg.getShortName();

        amo.setProvider(toOrgName);

        CurrencyPair ccyPair = request.getCurrencyPair();
        amo.setCurrencyPair(ccyPair.getName());

        String userChannel = request.getChannel().getShortName();
        ISCommonMBean isCommonMBean = ISCommonConfigFactory.getISCommonMBean();

        String applicationName = isCommonMBean.getApplicationName();

        String clientVersion = getClientVersion(request.getUser());
        amo.setApplication(applicationName);
        amo.setChannel(userChannel);
        amo.setClientVersion(clientVersion);

        return amo;
    }

    private AlertManagementObject buildOrderSubmissionFailureMessage() {
        AlertManagementObject amo = new AlertManagementObjectC();
        amo.setUser(request.getUser().getShortName());
        amo.setUserOrganization(request.getUser().getOrganization().getShortName());
        amo.setTime(new Timestamp(new Date().getTime()));
        // Prefixes the reason with the external request id, e.g. id "A17" and reason "Rejected"
        // give "Order-A17-Rejected", while a null or empty id gives "Order-NA-Rejected". This
        // overwrites the field, so the prefix would stack if the method ran twice on one instance.
        if (request.getExternalRequestId() != null && !request.getExternalRequestId().equals("")) {
            failureReason = "Order-" + request.getExternalRequestId() + '-' + failureReason;
        } else {
            failureReason = "Order-NA" + "-" + failureReason;
        }
        amo.setReason(failureReason);
        Organization toOrg = (Organization) request.getToOrganizations().iterator().next();
        String toOrgName = (toOrg == null) ? "" : toOrg.getShortName();
        amo.setProvider(toOrgName);

        CurrencyPair ccyPair = request.getCurrencyPair();
        amo.setCurrencyPair(ccyPair.getName());

        String userChannel = request.getChannel().getShortName();
        ISCommonMBean isCommonMBean = ISCommonConfigFactory.getISCommonMBean();
        String applicationName = isCommonMBean.getApplicationName();

        String clientVersion = getClientVersion(request.getUser());

        amo.setApplication(applicationName);
        amo.setChannel(userChannel);
        amo.setClientVersion(clientVersion);

        return amo;
    }

    /**
     * Looks up the user's session context and reads its "clientVersion" attribute. Any
     * RuntimeException, such as one from a missing context, is logged and gives null, so the alert
     * is still sent without a version.
     */
    private String getClientVersion(User user) {
        String clientVersion = null;
        try {
            IdcSessionManager current = IdcSessionManager.getInstance();
            IdcSessionContext idcContext = current.getSessionContext(user);
            clientVersion = ((String) idcContext.getAttribute("clientVersion"));
        } catch (RuntimeException e) {
            log.warn("AlertMonitorMessageDispatcher.getClientVersion : Error getting clientVersion " + e);
            return null;
        }
        return clientVersion;
    }
}
