/*
 * Drives the runtime alert monitor and reads the alerts it publishes on the management topic. It
 * checks the reason text built from an error code and its parameters, and the user, organization,
 * provider, pair and channel taken from the request. It also checks that repeated errors are
 * thrown out by a configured modulus, per filter code and optionally per parameter value.
 */
package com.galtaren.is.management;

import com.galtaren.finance.dealing.RequestC;
import com.galtaren.is.configuration.ISCommonConfigFactory;
import com.galtaren.is.configuration.ISCommonMBeanC;
import com.galtaren.is.management.monitor.AlertRuntimeMonitor;
import com.galtaren.message.ErrorMessage;
import com.galtaren.message.ErrorMessageC;
import com.galtaren.persistence.ExternalSystemC;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import javax.jms.MessageConsumer;

import static com.galtaren.is.management.MonitorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class AlertRuntimeMonitorTest {

    /**
     * Builds one validation error; the varargs fill the reason text in order, and the filter code,
     * parameter name and value select which throttling counter, if any, applies.
     */
    private static ErrorMessage error(String code, String filterCode, String paramName, String paramValue, Object... params) {
        ErrorMessageC error = new ErrorMessageC();
        error.setErrorCode(code);
        error.setParameters(params);
        error.setFilterCode(filterCode);
        error.setFilterParamName(paramName);
        error.setFilterParamValue(paramValue);
        return error;
    }

    /**
     * A limit order of CUST's user U1 on EUR/USD through a FIX channel; its external id EXT1
     * appears in order-failure reasons.
     */
    private static RequestC failedRequest() {
        RequestC request = request("LIMIT", "O1C1", price("singleLeg", 0, 1000, 1.1));
        request.setChannel(new ExternalSystemC("FIX", "FIX/ESP"));
        request.setExternalRequestId("EXT1");
        return request;
    }

    /** The reasons of the next n alerts, sorted: the monitor sends them from several threads. */
    private static List<String> reasons(MessageConsumer consumer, int n) throws Exception {
        List<String> reasons = new ArrayList<String>();
        for (int i = 0; i < n; i++) {
            reasons.add(receive(consumer).get("reason"));
        }
        Collections.sort(reasons);
        return reasons;
    }

    @Test
    public void subscriptionOrderAndLoginFailureAlerts() throws Exception {
        // The consumer is created before any notification, because a topic consumer only receives
        // messages published after it exists.
        MessageConsumer consumer = subscribe("TOPIC.MANAGEMENT");
        AlertRuntimeMonitor monitor = AlertRuntimeMonitor.getInstance();

        monitor.notifySubscriptionFailureAlert(failedRequest(),
                Collections.singletonList(error("Request.Validation.CurrencyPair", null, null, null, "EUR/USD", "LP1")));
        Map<String, String> alert = receive(consumer);
        assertEquals("Currency pair EUR/USD is not offered by LP1", alert.get("reason"));
        assertEquals("U1", alert.get("user"));
        assertEquals("CUST", alert.get("userOrganization"));
        assertEquals("LP1", alert.get("provider"));
        assertEquals("EUR/USD", alert.get("currencyPair"));
        assertEquals("FIX", alert.get("channel"));

        monitor.notifyOrderSubmissionFailureAlert(failedRequest(),
                Collections.singletonList(error("Request.Validation.CreditLimit", null, null, null, "CUST", "1000")));
        // Order submission failures prefix the reason with Order- and the request's external id.
        assertEquals("Order-EXT1-Credit limit of CUST exceeded by 1000", receive(consumer).get("reason"));

        monitor.notifyLoginFailureAlert();
        assertEquals("UserProxy login failed", receive(consumer).get("reason"));
    }

    /**
     * With "CCY~3|LIMIT~org~2", the first and then every third CCY error is reported, and LIMIT
     * errors are counted per parameter value, every second one reported.
     */
    @Test
    public void alertsThrottledByTheModCount() throws Exception {
        ((ISCommonMBeanC) ISCommonConfigFactory.getISCommonMBean()).setProperty("IDC.IS.MONITOR.ALERT.MOD.COUNT", "CCY~3|LIMIT~org~2", 0, null);
        MessageConsumer consumer = subscribe("TOPIC.MANAGEMENT");
        AlertRuntimeMonitor monitor = AlertRuntimeMonitor.getInstance();
        // Four CCY errors are counted 1 to 4: only the 1st and the 4th pass, and their provider
        // parameters are 0 and 3.
        for (int i = 0; i < 4; i++) {
            monitor.notifySubscriptionFailureAlert(failedRequest(),
                    Collections.singletonList(error("Request.Validation.CurrencyPair", "CCY", null, null, "EUR/USD", "" + i)));
        }
        assertEquals(Arrays.asList("Currency pair EUR/USD is not offered by 0", "Currency pair EUR/USD is not offered by 3"),
                reasons(consumer, 2));
        // Counted per org value: A is seen three times and passes on its 1st and 3rd, and B is
        // seen twice and passes on its 1st, which gives two A alerts and one B alert.
        for (String org : Arrays.asList("A", "B", "A", "B", "A")) {
            monitor.notifySubscriptionFailureAlert(failedRequest(),
                    Collections.singletonList(error("Request.Validation.CreditLimit", "LIMIT", "org", org, org, "1")));
        }
        assertEquals(Arrays.asList("Credit limit of A exceeded by 1", "Credit limit of A exceeded by 1",
                "Credit limit of B exceeded by 1"), reasons(consumer, 3));
        // Nothing more arrives within 500 ms, so the suppressed errors are dropped rather than
        // sent later.
        assertNull(consumer.receive(500));
    }
}
