package com.galtaren.management;

import java.io.Serializable;

/**
 * An object sent to the monitoring server: a named set of values.
 */
public interface ManagementObject extends Serializable {

    String getName();
    String getGUID();
    void setGUID(String guid);
    boolean isWarmup();
    void setWarmup(boolean warmup);
    String getCustomFieldValue(String key);
    void setCustomFieldValue(String key, String value);
    String serialize();
}
