/*
 * Follows one provider event notification through the monitor's sender while its transport is
 * switched at run time through the common bean. The route goes from the JMS topic, to IMTP to a
 * separate acceptor process whose output lines are awaited, back to JMS, and to IMTP once more
 * across an acceptor restart. The JMS consumer and the acceptor's lines show which path each send
 * took, and report() exposes per-sender send counts.
 */
package com.galtaren.is.management;

import com.galtaren.imtp.IMTPPeer;
import com.galtaren.is.management.monitor.ProviderRuntimeMonitor;
import com.galtaren.is.provider.ProviderRuntime;
import org.junit.After;
import org.junit.Test;

import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import javax.jms.MessageConsumer;
import javax.management.ObjectName;

import static com.galtaren.is.management.MonitorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The monitors' sender: JMS by default, IMTP to the monitoring stand-in (another process on this
 * machine) once enabled at run time through JMX, and JMS again once disabled; report() counts the
 * sends.
 */
public class MonitorMessageSenderTest {

    /**
     * Set during the test and stopped after it, so the acceptor process does not outlive the test.
     */
    private IMTPPeer acceptor;

    @After
    public void stopAcceptor() throws Exception {
        acceptor.stop();
    }

    @Test
    public void jmsByDefaultThenImtpThenJmsAgain() throws Exception {
        // The initiator's IMTP files go to a fresh temporary directory, separate from the
        // acceptor's.
        System.setProperty("IDC.IMTP.FileRoot", Files.createTempDirectory("imtp-initiator").toString());
        MessageConsumer consumer = subscribe("TOPIC.MANAGEMENT");
        ProviderRuntime provider = new ProviderRuntime();
        provider.setName("LP1");
        provider.setProviderHostname("lp1-host");
        ProviderRuntimeMonitor monitor = ProviderRuntimeMonitor.getInstance();
        monitor.report();

        monitor.notifyProviderEvent(provider);
        assertEquals("LP1", receive(consumer).get("name"));

        acceptor = new IMTPPeer("com.galtaren.stubs.monitoring.MonitorAcceptor", Files.createTempDirectory("imtp-acceptor"));
        // the initiator ids of a config are themselves comma separated
        setProperty("IDC.IS.MonitorMessageSender.InitProps", "IMTPInitiator|IMTPAcceptor|127.0.0.1|" + acceptor.port + "|1|100|IMTPInitiator,IMTPOther");
        // The connection settings are given first; enabling IMTP then routes the next send to the
        // acceptor's port.
        setProperty("IDC.IS.MonitorMessageSender.EnableIMTP", "true");
        monitor.notifyProviderEvent(provider);
        String line = acceptor.awaitLine("monitor message TOPIC.MANAGEMENT String");
        assertTrue(line, line.contains("ProviderHostname=lp1-host") && line.contains("name=LP1"));
        // While IMTP is on, the JMS topic receives nothing for 500 ms.
        assertNull(consumer.receive(500));

        setProperty("IDC.IS.MonitorMessageSender.EnableIMTP", "false");
        monitor.notifyProviderEvent(provider);
        assertEquals("LP1", receive(consumer).get("name"));

        int sends = 0;
        // Polls report() every 50 ms for up to 5 s, adding up the comma-separated counts inside
        // its brackets, until the three sends so far (JMS, IMTP, JMS) are seen.
        for (long end = System.currentTimeMillis() + 5000; sends < 3 && System.currentTimeMillis() < end; Thread.sleep(50)) {
            String report = monitor.report().toString();
            assertTrue(report, report.startsWith("type=ProviderRuntimeMonitor sendDelay=["));
            for (String n : report.substring(report.indexOf('[') + 1, report.indexOf(']')).split(",")) {
                sends += Integer.parseInt(n);
            }
        }
        assertEquals(3, sends);

        // IMTP again: the new sender keeps the session of the shut-down one connected when the server restarts
        setProperty("IDC.IS.MonitorMessageSender.EnableIMTP", "true");
        acceptor.stop();
        // The new acceptor is bound to the old port so the sender can reach it again; the test
        // waits for its logon and one more second before sending.
        acceptor = new IMTPPeer("com.galtaren.stubs.monitoring.MonitorAcceptor", Files.createTempDirectory("imtp-acceptor"), "IDC.IMTP.AcceptorPortNum=" + acceptor.port);
        acceptor.awaitLine("Agreed on Logon request");
        Thread.sleep(1000);
        monitor.notifyProviderEvent(provider);
        assertTrue(acceptor.awaitLine("monitor message TOPIC.MANAGEMENT String").contains("name=LP1"));
        // IMTP is switched off again, so later tests send through JMS.
        setProperty("IDC.IS.MonitorMessageSender.EnableIMTP", "false");
    }

    /** Sets the ISCommonMBean property through JMX. */
    private static void setProperty(String key, String value) throws Exception {
        ManagementFactory.getPlatformMBeanServer().invoke(new ObjectName("com.galtaren:type=ISCommonMBeanC,name=ISCommonMBean"),
                "setProperty", new Object[] {key, value, 0, null},
                new String[] {String.class.getName(), String.class.getName(), int.class.getName(), String.class.getName()});
    }
}
