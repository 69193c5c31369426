package com.galtaren.imtp.connection;

import com.galtaren.imtp.config.IMTPConfigMBean;
import com.galtaren.imtp.pipeline.IMTPPipelineSetupFunctor;
import com.galtaren.imtp.session.IMTPSessionManager;
import com.galtaren.log.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseIMTPService 
							implements  IMTPService, IMTPConnectionListener {
	protected final IMTPConfigMBean conf;
	
	/*Listeners interested in notification */
	private Set<IMTPServiceListener> listeners; 
	
	/**
	 * Map of all active (Logged On) Connections,
	 * keyed by the peer info of the connection.
	 */
	private Map<String, Connection>  		activeConnections;
	
	/** Network Peer and List of Connections  */
	private ConcurrentHashMap<String, List<Connection>> establishedConnections;
	
	/**
	 * {@link IMTPPipelineSetupFunctor} used to create connection 
	 * pipeline
	 */
	private IMTPPipelineSetupFunctor connectionPipelineSetupFunctor = 
									IMTPPipelineSetupFunctor.defaultConnectionIMTPPipelineSetupFunctor;
	
	
	/**
	 * {@link IMTPPipelineSetupFunctor} used to create session 
	 * pipeline
	 */
	private IMTPPipelineSetupFunctor sessionPipelineSetupFunctor = 
									IMTPPipelineSetupFunctor.defaultSessionIMTPPipelineSetupFunctor;

	//Is this service shutdown
	protected AtomicBoolean isShutdown = new AtomicBoolean(false);
	
	/**
	 * Constructs the base service using the specific IMTP configuration  
	 */
	public BaseIMTPService(IMTPConfigMBean conf)
	{
		this.conf = conf;
	}
	
	/**
	 * Initialize the service. This method is called by all subclasses
	 */
	public void init() throws Exception {
		
		// These collections exist only after init. Subclasses must call super.init before any
		// connection event or query reaches this service.
		activeConnections = new ConcurrentHashMap<String, Connection>();
		establishedConnections = new ConcurrentHashMap<String, List<Connection>>();
		listeners = Collections.synchronizedSet(new HashSet<IMTPServiceListener>());
		
		// Registration comes last so the session manager only ever sees a service whose
		// collections already exist.
		IMTPSessionManager.getInstance().
			notifyNewIMTPServiceCreated(this);
	}
	
	
	/**
	 * Returns the list of all currently active connections.
	 * It returns a copy.
	 */
	public List<IMTPConnection> getActiveConnections() {
		// Returns a copy, so callers can iterate while connections concurrently go active or
		// inactive.
		return new ArrayList<IMTPConnection>(activeConnections.values());
	}
	
	/**
	 * Returns active connection for this peer or null if none
	 */
	public Connection getActiveConnection(String peerId)
	{
		return activeConnections.get(peerId);
	}
	
	
	/**
	 * Get  {@link IMTPPipelineSetupFunctor} used to create connection pipeline
	 */
	public IMTPPipelineSetupFunctor getConnectionPipelineSetupFunctor() {
		return connectionPipelineSetupFunctor;
	}

	/**
	 * Set  {@link IMTPPipelineSetupFunctor} used to create connection pipeline.
	 * The new pipeline setup takes effect only to new connections opened.
	 */
	public void setConnectionPipelineSetupFunctor(
			IMTPPipelineSetupFunctor connectionPipelineSetupFunctor) { 
		this.connectionPipelineSetupFunctor = connectionPipelineSetupFunctor;
	}

	/**
	 * Get {@link IMTPPipelineSetupFunctor} used to create the Session pipeline.
	 */
	public IMTPPipelineSetupFunctor getSessionPipelineSetupFunctor() {
		return sessionPipelineSetupFunctor;
	}

	/**
	 * Set {@link IMTPPipelineSetupFunctor} used to setup the Session pipeline
	 */
	public void setSessionPipelineSetupFunctor(
			IMTPPipelineSetupFunctor sessionPipelineSetupFunctor) {
		this.sessionPipelineSetupFunctor = sessionPipelineSetupFunctor;
	}

	@Override
	public List<IMTPConnection> getEstablishedConnections() {
		// The starting capacity assumes about two connections per network peer, e.g. 3 peers give
		// room for 6. The list grows if there are more.
		List<IMTPConnection> result = new ArrayList<IMTPConnection>(establishedConnections.size()*2);
		for(List<Connection> conList: establishedConnections.values())
		{
			result.addAll(conList);
		}
		return result;
	}
	
	@Override
	public List<IMTPConnection> getEstablishedConnection(String remoteHost) {
		List<IMTPConnection> result = new ArrayList<IMTPConnection>();
		List<Connection> conns = establishedConnections.get(remoteHost);
		if(conns == null)
		{
			return result;
		}
		for(IMTPConnection con: conns)
		{
			result.add(con);
		}
		return result;
	}

	@Override
	public IMTPConnection getPeerEstablishedConnection(String peerId) {
		IMTPConnection result = null;
		for(List<Connection> conns: establishedConnections.values())
		{
			for(Connection conn: conns)
			{
				if(conn.getPeerInfo().equals(peerId)) 
				{
					result = conn;
					break;
				}
			}
		}
		return result;
	}
	
	@Override
	public void shutDown() throws Exception {
		// The flag is set first so the retry and keep-alive logic in BaseInitiator stops
		// reconnecting while the connections below are being shut down.
		isShutdown.set(true);
		activeConnections.clear();
		// Iterates a copy, because each shutdown may fire a CLOSED event that removes the
		// connection from its list.
		for(IMTPConnection conn: getEstablishedConnections())
		{
			conn.shutdown();
		}
		establishedConnections.clear();
		listeners.clear();
	}
	
	@Override
	public boolean isShutDown() {
		return isShutdown.get();
	}
	
	/**
	 * Notification from connection when the connection state changes
	 */
	public void notifyConnectionEvent(IMTPConnection connection,
			ConnectionEvent event) { 
		switch (event.type) {
		case STATE_CHANGED:
			// Only state changes touch the connection maps; every other event type is ignored.
			updateConnections((Connection)connection, (IMTPConnection.ConnectionState)event.payload);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean registerIMTPServiceListener(IMTPServiceListener listener) { 
		listeners.add(listener);
		return true;
	}
	
	/**
	 * Notify Listeners when the service is started and connection is established
	 * (But the Logon is not established yet)
	 */
	protected void notifyListenersConnectionEstablished(Connection connection) {	
		// Goes through updateConnections so the connection is recorded under its network peer
		// before listeners hear CONNECTION_ESTABLISHED.
		updateConnections(connection, IMTPConnection.ConnectionState.CONNECTED);
	}
	
	public IMTPConfigMBean getIMTPConfig() {
		return conf;
	}

	/**	 
	 * Returns the logger used by this service
	 */
	protected abstract Log getLog(); 
	
	/**
	 * On every connection state change, this is called to update the 
	 * active connection list or established connection list if necessary.
	 */
	private void updateConnections(Connection connection, IMTPConnection.ConnectionState state) { 
		String peer; 
		List<Connection> conns;
		switch (state) {
		case CONNECTED:
			conns = establishedConnections.get(connection.getNetworkPeerInfo());
			if(conns == null)
			{
				conns = new CopyOnWriteArrayList<Connection>();
				// putIfAbsent settles two threads creating a list for the same network peer at
				// once. The loser adopts the winner's list, so neither connection is dropped.
				List<Connection> prev = establishedConnections.putIfAbsent(connection.getNetworkPeerInfo(), conns);
				if (prev != null) {
					conns = prev;
				}
			}
			
			conns.add(connection);
			notifyListeners(new IMTPServiceListener.IMTPServiceEvent(connection, IMTPServiceListener.IMTPServiceEventType.CONNECTION_ESTABLISHED));
			break;
		case ACTIVE:
			notifyListeners(new IMTPServiceListener.IMTPServiceEvent(connection, IMTPServiceListener.IMTPServiceEventType.CONNECTION_ACTIVATED));
			break;
		case APP_ACTIVE:
			// A newer connection for the same peer replaces the older one in the active map.
			activeConnections.put(getPeer(connection), connection);
			break;
		case APP_INACTIVE:
			peer = getPeer(connection);
			// Identity check: an older connection going inactive must not evict a newer connection
			// already registered for the same peer.
			if(activeConnections.get(peer) == connection)
			{ 
				activeConnections.remove(peer);//Remove only if the same connection.
			}
			break;
		case CLOSED:
			peer = getPeer(connection);
			if(activeConnections.get(peer) == connection)
			{
				activeConnections.remove(peer);//Remove only if the same connection.
			}
			
			// Established connections are keyed by network peer rather than peer, so several
			// connections to one peer are tracked separately.
			String networkPeerInfo = connection.getNetworkPeerInfo();
			conns = establishedConnections.get(networkPeerInfo);
			conns.remove(connection);
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns the peer info used to key all the active connections
	 */
	private String getPeer(Connection connection) {
		return connection.getPeerInfo();
	}
	
	/**
	 * Notify all listeners about the changes to the service.
	 */
	private void notifyListeners(IMTPServiceListener.IMTPServiceEvent event) { 
		
		// Works on a snapshot, so listeners are called without holding the set's lock.
		// Registrations or a shutDown that clear the set do not disturb this round.
		List<IMTPServiceListener> eventListeners = new ArrayList<IMTPServiceListener>(listeners); 
		for (IMTPServiceListener listener: eventListeners) {
			listener.notifyIMTPServiceEvent(this, event);
		}
	}
	
	
}
