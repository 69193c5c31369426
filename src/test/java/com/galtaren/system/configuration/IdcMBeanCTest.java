/*
 * Checks that a configuration MBean takes a value from its resources unless a system property of
 * the same key is set, and that setProperty both changes the attribute and notifies the bean's
 * listeners.
 */
package com.galtaren.system.configuration;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.management.AttributeChangeNotification;
import javax.management.Notification;

import org.junit.Test;

import com.galtaren.is.configuration.ISCommonConfigFactory;
import com.galtaren.is.configuration.ISCommonMBean;
import com.galtaren.is.configuration.ISCommonMBeanC;

public class IdcMBeanCTest {

    @Test
    public void resourceValueIsOverriddenBySystemProperty() {
        ServerMBeanC bean = new ServerMBeanC();
        // VS1 comes from the resources, because the property is not set yet.
        assertEquals("VS1", bean.getVirtualServerName());
        System.setProperty(ServerMBean.VIRTUAL_SERVER_NAME, "VS2");
        try {
            // The value is read on a new bean made after the property was set.
            assertEquals("VS2", new ServerMBeanC().getVirtualServerName());
        } finally {
            // The property is cleared in finally so that later tests, among them the metrics test
            // expecting VS1, see the resource value again.
            System.clearProperty(ServerMBean.VIRTUAL_SERVER_NAME);
        }
    }

    @Test
    public void setPropertyReinitializesAndSendsAttributeChangeNotification() {
        ISCommonMBeanC bean = (ISCommonMBeanC) ISCommonConfigFactory.getISCommonMBean();
        List<Notification> received = new ArrayList<Notification>();
        bean.addNotificationListener((notification, handback) -> received.add(notification), null, null);
        bean.setProperty(ISCommonMBean.MONITOR_MESSAGE_SENDER_INIT_PROPS, "a|b|localhost|2300", 0, null);
        assertEquals("a|b|localhost|2300", bean.getMonitorMessageSenderInitProps());
        // The notification names the attribute monitorSenderInitProps, not the property key passed
        // to setProperty.
        AttributeChangeNotification change = (AttributeChangeNotification) received.get(0);
        assertEquals("monitorSenderInitProps", change.getAttributeName());
        assertEquals("a|b|localhost|2300", change.getNewValue());
    }
}
