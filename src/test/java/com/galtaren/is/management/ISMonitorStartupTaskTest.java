package com.galtaren.is.management;

import com.galtaren.is.management.monitor.ISMonitorStartupTask;
import org.junit.Test;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.util.Hashtable;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.management.Notification;
import javax.management.ObjectName;

import static com.galtaren.is.management.MonitorTestSupport.subscribe;
import static org.junit.Assert.assertEquals;

public class ISMonitorStartupTaskTest {

    @Test
    public void programStartSendsTheISHeartbeat() throws Exception {
        MessageConsumer consumer = subscribe("TOPIC.MANAGEMENT");
        String status = new ISMonitorStartupTask().startup("ISMonitorStartupTask", new Hashtable());
        ObjectMessage message = (ObjectMessage) consumer.receive(10000);
        String heartbeat = (String) ((Notification) message.getObject()).getUserData();
        Object time = ManagementFactory.getPlatformMBeanServer().getAttribute(new ObjectName("com.galtaren:type=ISRuntime,name=IS"), "ProtocolHeartBeat");
        assertEquals(InetAddress.getLocalHost().getHostName() + "%" + time, heartbeat);
        assertEquals("IS heartbeat " + heartbeat + " sent through ISRuntimeMonitor", status);
    }
}
