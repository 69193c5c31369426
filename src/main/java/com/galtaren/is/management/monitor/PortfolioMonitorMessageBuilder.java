/*
 * Contract for building a portfolio management object from a netting portfolio, an event name and
 * a failure reason.
 */
package com.galtaren.is.management.monitor;

import com.galtaren.management.portfolio.PortfolioManagementObject;
import com.galtaren.netting.model.NettingPortfolio;

public interface PortfolioMonitorMessageBuilder {

	public PortfolioManagementObject createOrderMonitorMessage(NettingPortfolio nettingPortfolio, String event, String failureReason);
}
