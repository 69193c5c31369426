/*
 * Management interface that adds the two portfolio notifyEvent overloads to the inherited runtime
 * monitor operations.
 */
package com.galtaren.is.management.monitor;

import com.galtaren.netting.model.NettingPortfolio;

public interface PortfolioRuntimeMonitorMBean extends RuntimeMonitorMBean {
	public void notifyEvent(NettingPortfolio nettingPortfolio, String event);
	public void notifyEvent(NettingPortfolio nettingPortfolio, String event, String failureReason);
}
