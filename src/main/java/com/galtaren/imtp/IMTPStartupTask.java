/*
 * Binds the acceptor held by the connection manager's singleton and reports the bound port as the
 * task's result text.
 */
package com.galtaren.imtp;

import com.galtaren.imtp.connection.Acceptor;
import com.galtaren.imtp.connection.IMTPConnectionManager;
import com.galtaren.system.runtime.StartupTask;

import java.util.Hashtable;

/**
 * Binds the default acceptor on the port of the IMTP configuration.
 */
public class IMTPStartupTask implements StartupTask {

	public String startup(String aName, Hashtable args) {
		try {
			Acceptor acceptor = IMTPConnectionManager.getInstance().getAcceptor();
			acceptor.bind();
			return "IMTP Acceptor bound to port " + acceptor.getBoundPort();
		} catch (Exception e) {
			return "Unable to bind the IMTP Acceptor: " + e;
		}
	}
}
