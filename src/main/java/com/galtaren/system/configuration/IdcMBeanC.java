package com.galtaren.system.configuration;

import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;

import javax.management.AttributeChangeNotification;
import javax.management.NotificationBroadcasterSupport;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Configuration bean backed by the classpath properties resource of the bean's name ("a/b/Name"
 * or "a.b.Name" reads a/b/Name.properties). A JVM system property of the same key takes
 * precedence over the resource; a missing key returns the caller's default. Changing a property
 * re-runs {@link #initialize()}, which subclasses override to cache their values and to send
 * attribute change notifications.
 */
public class IdcMBeanC extends NotificationBroadcasterSupport implements IdcMBean {

    protected Log log = LogFactory.getLog(getClass());

    private final Properties properties = new Properties();

    private final AtomicLong notificationSequence = new AtomicLong();

    public IdcMBeanC(String name) {
        String resource = name.replace('.', '/') + ".properties";
        try (InputStream in = IdcMBeanC.class.getClassLoader().getResourceAsStream(resource)) {
            if (in != null) {
                properties.load(in);
            } else {
                log.debug("IdcMBeanC : no resource " + resource + ", defaults apply");
            }
        } catch (Exception e) {
            log.error("IdcMBeanC : unable to read " + resource, e);
        }
        initialize();
    }

    public void initialize() {
    }

    public String getStringProperty(String key, String defaultValue) {
        String value = System.getProperty(key);
        if (value == null) {
            value = properties.getProperty(key);
        }
        return value == null ? defaultValue : value.trim();
    }

    public int getIntProperty(String key, int defaultValue) {
        String value = getStringProperty(key, null);
        return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value);
    }

    public long getLongProperty(String key, long defaultValue) {
        String value = getStringProperty(key, null);
        return value == null || value.isEmpty() ? defaultValue : Long.parseLong(value);
    }

    public boolean getBooleanProperty(String key, boolean defaultValue) {
        String value = getStringProperty(key, null);
        return value == null || value.isEmpty() ? defaultValue : Boolean.parseBoolean(value);
    }

    /**
     * The comma separated values of the key; an absent or empty value gives an empty array.
     */
    public String[] getArrayProperty(String key, String defaultValue) {
        String value = getStringProperty(key, defaultValue);
        if (value == null || value.isEmpty()) {
            return new String[0];
        }
        String[] values = value.split(",");
        for (int i = 0; i < values.length; i++) {
            values[i] = values[i].trim();
        }
        return values;
    }

    public void setStringProperty(String key, String value) {
        properties.setProperty(key, value);
        initialize();
    }

    /**
     * The scope and organization are not kept apart: the value applies to this server.
     */
    public void setProperty(String key, String value, int scope, String organization) {
        setStringProperty(key, value);
    }

    protected void sendAttributeChangeNotification(String message, String attributeName, String attributeType,
                                                   Object oldValue, Object newValue, Object userData) {
        AttributeChangeNotification notification = new AttributeChangeNotification(this,
                notificationSequence.incrementAndGet(), System.currentTimeMillis(), message, attributeName,
                attributeType, oldValue, newValue);
        notification.setUserData(userData);
        sendNotification(notification);
    }
}
