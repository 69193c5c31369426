package com.galtaren.imtp.session;

import com.galtaren.imtp.config.IMTPConfigMBean;
import com.galtaren.imtp.connection.Connection;
import com.galtaren.imtp.connection.IMTPService;
import com.galtaren.imtp.connection.IMTPServiceListener;
import com.galtaren.imtp.message.Logon;
import com.galtaren.imtp.pipeline.IMTPPipelineSetupFunctor;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The Root Class handling all loaded IMTP Sessions.
 * Provides utility methods to generate/parse Session Ids passed between the peers.
 *
 */
public class IMTPSessionManager implements IMTPServiceListener {
	private static final Log log = LogFactory.getLog(IMTPSessionManager.class);

	/**
	 * Client Separator between the ClientIds
	 */
	public static final String SESSION_SEPARATOR = "-";

	/**
	 * The Root Lookup table containing all loaded Sessions keyed by Session Id.
	 */
	private final Map<String, Session> loadedSessions = new HashMap<String, Session>();

	/**
	 * Holder class gives a lazy, thread-safe singleton without locking: the instance is built on
	 * first getInstance call.
	 */
	private static class InstanceHolder {
		private static final IMTPSessionManager instance = new IMTPSessionManager();
	}

	private IMTPSessionManager() {

	}

	/**
	 * Returns the singleton instance of IMTP Session Manager.
	 *
	 * @return The IMTPSession Manager
	 */
	public static IMTPSessionManager getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * Get the Session Id for the IMTPSession for the client.
	 *
	 * The Session Id places the client Id with the smaller name first.
	 *
	 * @param conf
	 *            The IMTP config MBean.
	 * @return The Session Id.
	 */
	public static String getSessionId(IMTPConfigMBean conf) {
		return getSessionId(conf.getInitiatorId(), conf.getAcceptorId());
	}

	/**
	 * Get the Session Id for the IMTPSession for the client.
	 *
	 * The Session Id places the client Id with the smaller name first.
	 *
	 * @param InitiatorId
	 *            The Initiator client Id.
	 * @param AcceptorId
	 *            The Acceptor client Id.
	 * @return The Session Id.
	 */
	public static String getSessionId(String InitiatorId, String AcceptorId) {
		// The smaller id always comes first, so both peers compute the same id. ("B","A") and
		// ("A","B") both give "A-B".
		String id = InitiatorId + SESSION_SEPARATOR + AcceptorId;

		if (AcceptorId.compareTo(InitiatorId) < 0) {
			id = AcceptorId + SESSION_SEPARATOR + InitiatorId;
		}

		return id;
	}

	/**
	 * Breaks a Session Id into the component pair of Client Ids.
	 *
	 * @param sessionId
	 *            The Session Id received from the peer.
	 *
	 * @return array containing the component Client Ids.
	 */
	public static String[] parseSessionId(String sessionId) {
		// split takes a regex, and "-" matches literally. Ids that themselves contain "-" produce
		// more than two parts. The parts come back in sorted order, not as initiator and acceptor.
		String[] constituentClientIds = sessionId.split(SESSION_SEPARATOR); // E.g. Peer1-Peer2
		
		return constituentClientIds;
	}
	
	/**
	 * Returns a loaded IMTPSession corresponding to the Session Id.
	 * If no session is found and a valid IMTPPipelineSetupFunctor is passed, a new Session is created
	 * with the Session Id and subsequently returned.
	 *
	 * @param sessionId The Session Id for the IMTPSession to be loaded.
	 * @return The loaded IMTP Session.
	 * @throws IOException When the Session could not be loaded.
	 */
	public synchronized IMTPSession getSession(String sessionId, IMTPPipelineSetupFunctor sessionPipelineSetupFunctor) throws IOException {
		// Returns null when the session is not loaded and no functor is given.
		Session result = loadedSessions.get(sessionId);
		if (result == null && sessionPipelineSetupFunctor != null) {
				// E.g. Peer1-Peer2
			result = new SessionC(sessionId, sessionPipelineSetupFunctor);
			// Loaded before caching, so if loading throws nothing is cached and the next call
			// tries again.
			result.loadSession();
			
			//The new session was successfully loaded. Add it to the cache
			loadedSessions.put(sessionId, result);
		}

		return result;
	}

	 /* (non-Javadoc)
	 * @see com.galtaren.imtp.connection.IMTPServiceListener#notifyNewIMTPServiceCreated(com.galtaren.imtp.connection.IMTPService)
	 */
	public void notifyNewIMTPServiceCreated(IMTPService service) {
		//Register for IMTP Service related events.
		service.registerIMTPServiceListener(this);
		
	}

	 /* (non-Javadoc)
	 * @see com.galtaren.imtp.connection.IMTPServiceListener#notifyIMTPServiceEvent(com.galtaren.imtp.connection.IMTPService, com.galtaren.imtp.connection.IMTPServiceListener.IMTPServiceEvent)
	 */
	public void notifyIMTPServiceEvent(IMTPService service, IMTPServiceEvent event) {
		switch (event.type) {
		// Other service event types are ignored.
		case CONNECTION_ACTIVATED:
			Connection conn = (Connection)event.payload;
			Logon logon = conn.getConnectionLogon();
			//Compute the sessionId from the initiatorId and Acceptor Id
			String sessionId = IMTPSessionManager.getSessionId(logon.getInitiatorId(), logon.getAcceptorId());
			Session session = null;
			try {
				session = (Session)getSession(sessionId, service.getSessionPipelineSetupFunctor());
				//Connect the Active Connection to the session
				session.setActiveConnection(conn);
			} catch (IOException e) {
				// A connection whose session cannot be loaded is shut down rather than left
				// unbound.
				log.fatal("Unable to load Session:" + sessionId + ". Closing the associated connection.", e);
                try {
					conn.shutdown("Session Failure. Unable to load associated Session:" + sessionId);
				} catch (IOException e1) {
					log.error("Unable to shut down the connection:" + conn.getPeerInfo(), e1);
				}
			}
			break;

		}		
	}
	
	/**
	 * Remove all loaded entries from the Session Cache.
	 */
	public synchronized void clearSessionCache() {
		
		// Every session is shut down before its cache entry is dropped.
		for (Session s : loadedSessions.values()) {
			s.shutDown();
		}
		
		loadedSessions.clear();
		
	}
	/**
	 * Return the collection of all loaded Sessions.
	 * 
	 * @return the collection of all loaded IMTP Sessions.
	 */
	public synchronized Collection<IMTPSession> getLoadedSessions() {
		// Returns a copy, so callers can iterate without holding the manager's lock.
		return new ArrayList<IMTPSession>(this.loadedSessions.values());
	}

}
