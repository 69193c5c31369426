/*
 * Single process-wide monitor for netting portfolio events, started when the class loads. Each
 * notifyEvent wraps the portfolio, the event and an optional description in a
 * PortfolioMonitorMessageDispatcher bound to this monitor, then hands it to the inherited
 * notificationExecutor.
 */
package com.galtaren.is.management.monitor;

import com.galtaren.netting.model.NettingPortfolio;

public class PortfolioRuntimeMonitor extends RuntimeMonitor implements
		                                                               PortfolioRuntimeMonitorMBean {
	private static PortfolioRuntimeMonitor _portfolioRuntimeMonitor = new PortfolioRuntimeMonitor();

	static {
		// Start the monitor.
		_portfolioRuntimeMonitor.start();
	}

	public static PortfolioRuntimeMonitor getInstance() {
		return _portfolioRuntimeMonitor;
	}

	private PortfolioRuntimeMonitor() {
	}

	public void notifyEvent(NettingPortfolio nettingPortfolio, String event) {
		// Exceptions while building or submitting the dispatcher are logged and not rethrown to
		// the caller.
		try {
			notificationExecutor.execute(new PortfolioMonitorMessageDispatcher(nettingPortfolio,event,this));
		}
		catch(Exception ie) {
			log.error("OrderRuntimeMonitor.notifyEvent.ERROR.  : "+ie);
		}
	}

	public void notifyEvent(NettingPortfolio nettingPortfolio, String event, String description)
	{
		try {
			notificationExecutor.execute(new PortfolioMonitorMessageDispatcher(nettingPortfolio,event,this,description));
		}
		catch(Exception ie) {
			log.error("OrderRuntimeMonitor.notifyEvent.ERROR.  : "+ie);
		}
	}

}
