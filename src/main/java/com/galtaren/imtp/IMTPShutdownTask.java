/*
 * Shutdown task that clears the IMTP session cache, shuts down the acceptor, and then clears the
 * cache again. It can run as its own thread or through the ShutdownTask call.
 */
package com.galtaren.imtp;

import com.galtaren.imtp.connection.IMTPConnectionManager;
import com.galtaren.imtp.session.IMTPSessionManager;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.system.runtime.ShutdownTask;

import java.util.Hashtable;

public class IMTPShutdownTask extends Thread implements ShutdownTask {

	private static final Log log = LogFactory.getLog(IMTPShutdownTask.class);

	public String shutdown(String aName, Hashtable args) {
		// Runs on the caller's thread rather than starting a new one, and returns the success text
		// even if the acceptor shutdown failed.
		run();
		return "IMTP Sessions have been shut down properly";
	}

	@Override
	public void run() {
		
		log.info("IMTPShutdownTask called.");
		IMTPSessionManager.getInstance().clearSessionCache();
		
		try {
			IMTPConnectionManager.getInstance().getAcceptor().shutDown();
			log.info("IMTP Acceptor Shutdown Complete.");
		}catch(Exception e) {
			log.error("Error shutting down IMTP Acceptor.", e);
		}
		// A second clear removes any sessions cached while the acceptor was shutting down.
		IMTPSessionManager.getInstance().clearSessionCache();
	}
}
