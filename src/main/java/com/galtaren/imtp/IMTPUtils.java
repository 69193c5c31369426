/*
 * Sets a virtual server's IMTP enabled flag and commits it in a fresh persistence unit of work.
 */
package com.galtaren.imtp;

import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.persistence.PersistenceFactory;
import com.galtaren.system.server.VirtualServer;

import org.eclipse.persistence.sessions.Session;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Utility class for IMTP
 */
public class IMTPUtils {

	private static final Log log = LogFactory.getLog(IMTPUtils.class);

	public static void turnIMTP(VirtualServer vs, boolean on) {
			try {
				Session oSession = PersistenceFactory.newSession();
				UnitOfWork uow = oSession.acquireUnitOfWork();
				// The object is refreshed from the database and then registered, so the flag is
				// set on the working copy that the unit of work tracks and that commit writes.
				// Errors are only logged, so the caller gets no failure signal.
				vs = (VirtualServer)uow.refreshObject(vs);
				vs = (VirtualServer)uow.registerObject(vs);
				vs.setIMTPEnabled(on);
				uow.commit();
				
			} catch(Exception e) {
				log.error("Encountered exception while enabling IMTP.", e);
			}
	}
}
