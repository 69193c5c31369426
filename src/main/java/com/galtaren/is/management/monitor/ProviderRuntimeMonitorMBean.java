/*
 * Management interface of the provider runtime monitor; it adds no operations beyond
 * RuntimeMonitorMBean.
 */
package com.galtaren.is.management.monitor;

public interface ProviderRuntimeMonitorMBean extends RuntimeMonitorMBean {
}
