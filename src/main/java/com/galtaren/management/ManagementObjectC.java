/*
 * Keeps a name, a GUID, a warmup flag and an ordered map of custom fields, and writes them out as
 * text by bean introspection, so a subclass's getters are written with no extra code.
 */
package com.galtaren.management;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the management objects. serialize() writes the class name and each property that has a
 * value as name=value lines, then the custom fields as custom.name=value lines.
 */
public class ManagementObjectC implements ManagementObject {

    public static final String GUID_DELIMITER = "D";
    /**
     * Lines come out in the order keys were first set; setting a key again replaces its value in
     * place.
     */
    private final Map<String, String> customFields = new LinkedHashMap<String, String>();
    private String name;
    private String GUID;
    private boolean warmup;

    public ManagementObjectC() {}

    public ManagementObjectC(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    public boolean isWarmup() {
        return warmup;
    }

    public void setWarmup(boolean warmup) {
        this.warmup = warmup;
    }

    public String getCustomFieldValue(String key) {
        return customFields.get(key);
    }

    public void setCustomFieldValue(String key, String value) {
        customFields.put(key, value);
    }

    public String serialize() {
        StringBuilder sb = new StringBuilder(getClass().getName()).append('\n');
        try {
            // Stopping at Object.class leaves out getClass; name, GUID and warmup are bean
            // properties too, so they are written, and warmup always is, since a boolean is never
            // null.
            for (PropertyDescriptor p : Introspector.getBeanInfo(getClass(), Object.class).getPropertyDescriptors()) {
                Method getter = p.getReadMethod();
                // A property with only a setter has no read method and is skipped.
                Object value = getter == null ? null : getter.invoke(this);
                if (value != null) sb.append(p.getName()).append('=').append(value).append('\n');
            }
        } catch (Exception e) {
            // Any reflection failure, including one thrown inside a getter, surfaces as an
            // unchecked exception and no text is returned.
            throw new IllegalStateException("serialize " + getClass().getName(), e);
        }
        for (Map.Entry<String, String> e : customFields.entrySet()) sb.append("custom.").append(e.getKey()).append('=').append(e.getValue()).append('\n');
        return sb.toString();
    }
}
