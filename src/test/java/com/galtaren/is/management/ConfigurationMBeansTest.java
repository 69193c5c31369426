/*
 * Checks each configuration bean through the platform MBean server only: an attribute first holds
 * the value from its bundle, and a setProperty call with the matching key then changes what the
 * attribute returns. A second test sets a system property and checks that the JMX setting decides
 * the attribute.
 */
package com.galtaren.is.management;

import com.galtaren.imtp.config.IMTPConfigMBeanC;
import com.galtaren.is.AlertMBeanFactory;
import com.galtaren.is.ISAlertFactory;
import com.galtaren.is.common.pool.ThreadPoolFactory;
import com.galtaren.is.configuration.ISCommonConfigFactory;
import com.galtaren.transport.multicast.configuration.MulticastConfigurationFactory;
import org.junit.Test;

import java.lang.management.ManagementFactory;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import static org.junit.Assert.assertEquals;

/**
 * The configuration beans read their bundles, are visible through JMX, and a setProperty through
 * JMX reaches each of them.
 */
public class ConfigurationMBeansTest {

    private static final MBeanServer server = ManagementFactory.getPlatformMBeanServer();

    /**
     * Reads the attribute, invokes the four-argument setProperty(key, value, int, source) by its
     * JMX signature, and reads the attribute again. Both values are compared with equals, so the
     * boxed types must match the attribute's type, e.g. Integer 10 and 20 for the pool size.
     */
    private static void check(String type, String name, String attribute, Object value, String key, String newValue, Object changed) throws Exception {
        ObjectName bean = new ObjectName("com.galtaren:type=" + type + ",name=" + name);
        assertEquals(value, server.getAttribute(bean, attribute));
        server.invoke(bean, "setProperty", new Object[] {key, newValue, 0, "JMX"},
                new String[] {String.class.getName(), String.class.getName(), int.class.getName(), String.class.getName()});
        assertEquals(changed, server.getAttribute(bean, attribute));
    }

    @Test
    public void beansReadTheirBundlesAndTakeSettingsThroughJMX() throws Exception {
        // Each factory is called first so that its bean exists under the com.galtaren domain
        // before check looks it up by ObjectName.
        ISCommonConfigFactory.getISCommonMBean();
        AlertMBeanFactory.getInstance().getAlertMBean();
        ISAlertFactory.getInstance().getAlertMBean();
        ThreadPoolFactory.getInstance();
        IMTPConfigMBeanC.getInstance();
        MulticastConfigurationFactory.getInstance().getMulticastMBean();

        check("ISCommonMBeanC", "ISCommonMBean", "SpreadStrategy", "LiveFXMDS", "IDC.IS.SPREAD.Application.Strategy", "Other", "Other");
        check("AlertMBeanC", "IdcAlertMessages", "MessageLogCategory", "com.galtaren.alert.message",
                "IDC.IS.MESSAGE.LOGF4J.CATEGORY", "alerts", "alerts");
        // Development mode is left true after this test, and so are the other changed settings.
        check("ISAlertMBeanC", "IdcISAlerts", "DevelopmentMode", false, "IDC.IS.Developmentmode", "true", true);
        check("ThreadPoolMBeanC", "IdcThreadPoolMBean", "GridMonitorPoolMaxSize", 10, "IDC.IS.GridMonitorThreadpool.Max.Size", "20", 20);
        check("IMTPConfigMBeanC", "IdcIMTPConfigMBean", "AcceptorId", "IMTPAcceptor", "IDC.IMTP.AcceptorId", "Monitor", "Monitor");
        check("MulticastMBeanC", "MulticastMBean", "ProvisioningServerBaseURL", "http://localhost:8080/",
                "Idc.Multicast.Provisioning.Server.Base.URL", "http://127.0.0.1:8081/", "http://127.0.0.1:8081/");
    }

    @Test
    public void aSettingThroughJMXWinsOverTheStartsSystemProperty() throws Exception {
        System.setProperty("IDC.IS.MonitorMessageSender.EnableIMTP", "true");
        try {
            ISCommonConfigFactory.getISCommonMBean();
            ObjectName bean = new ObjectName("com.galtaren:type=ISCommonMBeanC,name=ISCommonMBean");
            server.invoke(bean, "setProperty", new Object[] {"IDC.IS.MonitorMessageSender.EnableIMTP", "false", 0, "JMX"},
                    new String[] {String.class.getName(), String.class.getName(), int.class.getName(), String.class.getName()});
            assertEquals(false, server.getAttribute(bean, "MonitoringMessageIMTPEnabled"));
        } finally {
            // Clearing the property in finally keeps it from reaching later tests that read the
            // same bean.
            System.clearProperty("IDC.IS.MonitorMessageSender.EnableIMTP");
        }
    }
}
