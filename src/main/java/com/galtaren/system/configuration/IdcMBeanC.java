package com.galtaren.system.configuration;

import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;

import javax.management.AttributeChangeNotification;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanServer;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.StandardEmitterMBean;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Configuration bean backed by the classpath properties resource of the bean's name ("a/b/Name"
 * or "a.b.Name" reads a/b/Name.properties). A value set at run time takes precedence over a JVM
 * system property of the same key, which takes precedence over the resource; a missing key returns
 * the caller's default. Changing a property
 * re-runs {@link #initialize()}, which subclasses override to cache their values and to send
 * attribute change notifications. Each bean is registered with the platform MBeanServer as
 * com.galtaren:type=&lt;class&gt;,name=&lt;resource name&gt;: the attributes and operations of its interface,
 * its notifications, and setProperty.
 */
public class IdcMBeanC extends NotificationBroadcasterSupport implements IdcMBean {

    protected Log log = LogFactory.getLog(getClass());

    private final Properties resourceProperties = new Properties();

    private final Properties properties = new Properties();

    private final AtomicLong notificationSequence = new AtomicLong();

    public IdcMBeanC(String name) {
        String resource = name.replace('.', '/') + ".properties";
        try {
            InputStream in = IdcMBeanC.class.getClassLoader().getResourceAsStream(resource);
            try {
                if (in != null) {
                    resourceProperties.load(in);
                } else {
                    log.debug("IdcMBeanC : no resource " + resource + ", defaults apply");
                }
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        } catch (Exception e) {
            log.error("IdcMBeanC : unable to read " + resource, e);
        }
        initialize();
        try {
            Class itf = getClass().getInterfaces().length > 0 ? getClass().getInterfaces()[0] : IdcMBean.class;
            MBeanOperationInfo setProperty = new MBeanOperationInfo("Sets a property", IdcMBeanC.class.getMethod("setProperty",
                    String.class, String.class, int.class, String.class));
            registerMBean(new StandardEmitterMBean(this, itf, this) {
                public MBeanInfo getMBeanInfo() {
                    MBeanInfo info = super.getMBeanInfo();
                    MBeanOperationInfo[] operations = Arrays.copyOf(info.getOperations(), info.getOperations().length + 1);
                    operations[operations.length - 1] = setProperty;
                    return new MBeanInfo(info.getClassName(), info.getDescription(), info.getAttributes(),
                            info.getConstructors(), operations, info.getNotifications());
                }

                public Object invoke(String operation, Object[] params, String[] signature) throws MBeanException, ReflectionException {
                    if (!"setProperty".equals(operation) || params.length != 4) {
                        return super.invoke(operation, params, signature);
                    }
                    setProperty((String) params[0], (String) params[1], (Integer) params[2], (String) params[3]);
                    return null;
                }
            }, getClass().getSimpleName(), name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('.')) + 1));
        } catch (Exception e) {
            log.warn("IdcMBeanC : " + name + " not registered with JMX : " + e);
        }
    }

    /**
     * Registers the MBean with the platform MBeanServer as com.galtaren:type=&lt;type&gt;,name=&lt;name&gt;,
     * in place of one registered before under that name. A failure is logged.
     */
    public static void registerMBean(Object mbean, String type, String name) {
        try {
            MBeanServer server = ManagementFactory.getPlatformMBeanServer();
            ObjectName objectName = new ObjectName("com.galtaren:type=" + type + ",name=" + name);
            if (server.isRegistered(objectName)) {
                server.unregisterMBean(objectName);
            }
            server.registerMBean(mbean, objectName);
        } catch (Exception e) {
            LogFactory.getLog(IdcMBeanC.class).warn("IdcMBeanC.registerMBean : " + type + " " + name + " : " + e);
        }
    }

    public void initialize() {
    }

    public String getStringProperty(String key, String defaultValue) {
        String value = properties.getProperty(key);
        if (value == null) {
            value = System.getProperty(key);
        }
        if (value == null) {
            value = resourceProperties.getProperty(key);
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
