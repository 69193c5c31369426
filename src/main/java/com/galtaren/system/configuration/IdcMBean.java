package com.galtaren.system.configuration;

/**
 * Base of the configuration MBeans: a named set of properties.
 */
public interface IdcMBean {
}
