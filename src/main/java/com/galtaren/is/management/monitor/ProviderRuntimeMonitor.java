package com.galtaren.is.management.monitor;

import com.galtaren.is.provider.ProviderRuntimeMBean;

public class ProviderRuntimeMonitor extends RuntimeMonitor implements
		ProviderRuntimeMonitorMBean {
	// singleton instance of this class
	private static ProviderRuntimeMonitor _providerRuntimeMonitor = new ProviderRuntimeMonitor();

	public static final String STORE_EVENT = "STORE";

	static {
		// The instance is created in the field initializer, which runs before this block, so it is
		// started exactly once, when the class loads.
		_providerRuntimeMonitor.start();
	}

	private ProviderRuntimeMonitor() {
	}

	public static ProviderRuntimeMonitor getInstance() {
		return _providerRuntimeMonitor;
	}

	/**
	 * Used to notify of provider events
	 * 
	 * @param providerRuntime
	 */
	public void notifyProviderEvent(ProviderRuntimeMBean providerRuntime) {
		// Dispatch runs on the executor, so this returns before the message is sent; a failure to
		// submit is printed and never reaches the caller.
		try {
			if (log.isDebugEnabled()) {
				log
						.debug("ProviderRuntimeMonitor.notifyWorkflowEvent.DEBUG : notify workflow event :  provider : "
								+ providerRuntime);
			}
			// create a task and submit to the executor to send on the topic
			notificationExecutor
					.execute(new ProviderMonitorMessageDispatcher(providerRuntime,
							STORE_EVENT, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
