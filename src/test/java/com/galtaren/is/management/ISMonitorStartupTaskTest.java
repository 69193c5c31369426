/*
 * Runs the monitor startup task and checks its effects. It publishes an IS heartbeat on the
 * management topic and returns a status naming it. Afterwards the alert beans are registered, and
 * their fault-injection settings can be changed through JMX.
 */
package com.galtaren.is.management;

import com.galtaren.is.alerttest.AlertCheckC;
import com.galtaren.is.management.monitor.ISMonitorStartupTask;
import org.junit.Test;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.util.Hashtable;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.ObjectName;

import static com.galtaren.is.management.MonitorTestSupport.subscribe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class ISMonitorStartupTaskTest {

    @Test
    public void programStartSendsTheISHeartbeat() throws Exception {
        // The consumer is created before startup, so the heartbeat is not missed.
        MessageConsumer consumer = subscribe("TOPIC.MANAGEMENT");
        String status = new ISMonitorStartupTask().startup("ISMonitorStartupTask", new Hashtable());
        ObjectMessage message = (ObjectMessage) consumer.receive(10000);
        String heartbeat = (String) ((Notification) message.getObject()).getUserData();
        Object time = ManagementFactory.getPlatformMBeanServer().getAttribute(new ObjectName("com.galtaren:type=ISRuntime,name=IS"), "ProtocolHeartBeat");
        // The heartbeat text is the host name, a percent sign and the time held in the runtime
        // bean's ProtocolHeartBeat attribute.
        assertEquals(InetAddress.getLocalHost().getHostName() + "%" + time, heartbeat);
        assertEquals("IS heartbeat " + heartbeat + " sent through ISRuntimeMonitor", status);
    }

    @Test
    public void alertSettingsAreSetThroughJMXAfterTheStart() throws Exception {
        new ISMonitorStartupTask().startup("ISMonitorStartupTask", new Hashtable());
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        assertTrue(server.isRegistered(new ObjectName("com.galtaren:type=AlertMBeanC,name=IdcAlertMessages")));
        ObjectName alerts = new ObjectName("com.galtaren:type=ISAlertMBeanC,name=IdcISAlerts");
        // setProperty takes four arguments, while each per-action setter takes two strings.
        String[] pair = {String.class.getName(), String.class.getName()};
        server.invoke(alerts, "setProperty", new Object[] {"IDC.IS.Developmentmode", "true", 0, "JMX"},
                new String[] {String.class.getName(), String.class.getName(), int.class.getName(), String.class.getName()});
        server.invoke(alerts, "setActionEnabledProperty", new Object[] {"Accept.Monitor", "true"}, pair);
        server.invoke(alerts, "setTimeProperty", new Object[] {"Accept.Monitor", "300"}, pair);
        // Development mode, the action switch, a 300 ms delay and exception throwing for
        // Accept.Monitor together make the callback sleep and then throw.
        server.invoke(alerts, "setExceptionEnabled", new Object[] {"Accept.Monitor", "true"}, pair);
        long start = System.currentTimeMillis();
        Exception thrown = assertThrows(Exception.class, () -> AlertCheckC.callback("Accept.Monitor"));
        assertEquals("Exception thrown in  Accept.Monitor", thrown.getMessage());
        // The elapsed time shows that the delay ran before the throw.
        assertTrue(System.currentTimeMillis() - start >= 300);
    }
}
