package com.galtaren.imtp.connection;

import java.io.IOException;

/**
 * <code>Acceptor</code> accepts remote connections.
 * 
 * Clients set the <code>acceptor</code> bind port before activating it by
 * calling the {@link #bind()} or {@link #bind(int)} method.
 * 
 */
public interface Acceptor extends IMTPService {

	/**
	 * Binds the acceptor to a given port number. After this operation, the
	 * acceptor starts processing remote sessions.
	 * 
	 * @param port
	 *            The remote port number to bind
	 * @throws IOException
	 *             If invalid port is specified or the port is already reserved.
	 */
	void bind(int port) throws IOException;
	
	/**
	 * Binds the acceptor to the acceptor port specified by the 
	 * IMTP configuration.  
	 * After this operation, the
	 * acceptor starts processing remote sessions.
	 * 
	 * @throws IOException
	 *             If errors occur during bind
	 */
	void bind() throws IOException;
	 
	
	/**
	 * Returns <code>true</code> if this <code>Acceptor</code> is bound to
	 * port.
	 * 
	 * @return <code>true</code> if this <code>Acceptor</code> is bound to
	 *         port, <code>false</code> if not.
	 */
	boolean isBound();

	/**
	 * Gets the port to which this IMTPAcceptor is bound.
	 * 
	 * @return the port to which this IMTPAcceptor is bound or -1 if it
	 *         is not bound.
	 */
	int getBoundPort();

}
