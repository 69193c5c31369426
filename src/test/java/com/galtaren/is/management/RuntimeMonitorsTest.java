/*
 * Drives each monitor with hand-built domain objects and checks the fields of the message it
 * sends. Every test subscribes first, then calls the monitor, then reads each message back as a
 * map of field names to strings. The provider test also queries the platform MBean server to see
 * what notifying registers there.
 */
package com.galtaren.is.management;

import com.galtaren.is.management.monitor.PortfolioRuntimeMonitor;
import com.galtaren.is.management.monitor.ProviderRuntimeMonitor;
import com.galtaren.is.management.monitor.UserRuntimeMonitor;
import com.galtaren.is.provider.ProviderRuntime;
import com.galtaren.netting.model.NettingPortfolioC;
import com.galtaren.security.ejb.SecurityServiceC;
import com.galtaren.session.IdcSessionContextC;
import com.galtaren.session.IdcSessionManager;
import com.galtaren.user.OrganizationC;
import com.galtaren.user.UserC;
import org.junit.Test;

import java.lang.management.ManagementFactory;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import javax.jms.MessageConsumer;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import static com.galtaren.is.management.MonitorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The user, provider and portfolio monitors, each through its monitor's sender to TOPIC.MANAGEMENT.
 */
public class RuntimeMonitorsTest {

    @Test
    public void userLoginLogoutAndStatus() throws Exception {
        MessageConsumer consumer = subscribe("TOPIC.MANAGEMENT");
        OrganizationC org = org("CUST");
        UserC u1 = user("U1", org), u2 = user("U2", org);
        // This last-login time of 1700000000000 ms reappears at the end of the expected GUID.
        SecurityServiceC.setLastLoginDate(u1, new Date(1700000000000L));
        IdcSessionContextC session = new IdcSessionContextC();
        // The client IP is stored on the session context registered for U1, and the login message
        // reports it as IPaddress.
        session.setAttribute("clientIP", "10.1.1.1");
        IdcSessionManager.getInstance().setSessionContext(u1, session);

        UserRuntimeMonitor.getInstance().notifyLogin(u1);
        Map<String, String> login = receive(consumer);
        assertEquals("USERSESSION", login.get("DomainName"));
        assertEquals("U1", login.get("name"));
        assertEquals("true", login.get("loggedIn"));
        assertEquals("10.1.1.1", login.get("IPaddress"));
        // The expected GUID contains the user name U1, the organization name CUST and the
        // last-login millis set above.
        assertEquals("U1DVS1DCUSTD1700000000000", login.get("GUID"));

        // The logout reason passed here is expected back unchanged as logoutReason.
        UserRuntimeMonitor.getInstance().notifyLogout(u1, "Timeout");
        Map<String, String> logout = receive(consumer);
        assertEquals("false", logout.get("loggedIn"));
        assertEquals("Timeout", logout.get("logoutReason"));

        // A single status message is expected to cover both users.
        UserRuntimeMonitor.getInstance().notifyStatus(Arrays.asList(u1, u2));
        Map<String, String> status = receive(consumer);
        // Counts the "name=U" entries by splitting: text with one such entry splits into two
        // pieces, giving 1. So only one of the two users is listed.
        assertEquals("U2 has not logged in", 1, status.get("text").split("name=U").length - 1);
    }

    @Test
    public void providerStatusAndMarketDataTimes() throws Exception {
        MessageConsumer consumer = subscribe("TOPIC.MANAGEMENT");
        ProviderRuntime provider = new ProviderRuntime();
        provider.setName("LP1");
        provider.setProviderHostname("lp1-host");
        // Status 0 is expected to read as connection ON and rate ACTIVE.
        provider.setStatus(0);
        provider.setLastMDRecevied(new Date());
        // The last market data is stamped now and the threshold is 60000 ms, so the data counts as
        // fresh.
        provider.setThresholdMillisForStaleness(60000);
        ProviderRuntimeMonitor.getInstance().notifyProviderEvent(provider);
        Map<String, String> pmo = receive(consumer);
        assertEquals("lp1-host", pmo.get("ProviderHostname"));
        assertEquals("LP1", pmo.get("name"));
        assertEquals("ON", pmo.get("connectionStatus"));
        assertEquals("ACTIVE", pmo.get("rateStatus"));
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        // Notifying registers the provider runtime as an MBean named after the provider, and its
        // Status attribute matches the value set above.
        assertEquals(0, server.getAttribute(new ObjectName("com.galtaren:type=ProviderRuntime,name=LP1"), "Status"));
        assertTrue(server.isRegistered(new ObjectName("com.galtaren:type=RuntimeMonitor,name=ProviderRuntimeMonitor")));

        provider.setStatus(1);
        ProviderRuntimeMonitor.getInstance().notifyProviderEvent(provider);
        pmo = receive(consumer);
        assertEquals("OFF", pmo.get("connectionStatus"));
        // STALE is expected even though the last market data is well within the 60 s threshold, so
        // status 1 alone gives STALE here.
        assertEquals("STALE", pmo.get("rateStatus"));
    }

    @Test
    public void nettingPortfolio() throws Exception {
        MessageConsumer consumer = subscribe("TOPIC.MANAGEMENT");
        NettingPortfolioC portfolio = new NettingPortfolioC();
        OrganizationC org = org("CUST");
        portfolio.setPortfolioID("P1");
        portfolio.setOrganization(org);
        portfolio.setUser(user("U1", org));
        portfolio.setToOrganizations(Arrays.asList(org("A"), org("B")));
        portfolio.setInputRequestPojos(Arrays.asList("r1", "r2", "r3"));
        portfolio.setExecutionNettingPlan(2);
        portfolio.setCreatedTimestamp(new Timestamp(System.currentTimeMillis()));
        PortfolioRuntimeMonitor.getInstance().notifyEvent(portfolio, "SUBMITTED");
        Map<String, String> pmo = receive(consumer);
        assertEquals("P1", pmo.get("portfolioID"));
        assertEquals("SUBMITTED", pmo.get("status"));
        // tradeCount is the number of input request objects, three here.
        assertEquals("3", pmo.get("tradeCount"));
        // The counterparty organizations are joined with a comma, in list order.
        assertEquals("A,B", pmo.get("provider"));
        // The test expects netting plan 2 to be named Base Term.
        assertEquals("Base Term", pmo.get("nettingPlanName"));
    }
}
