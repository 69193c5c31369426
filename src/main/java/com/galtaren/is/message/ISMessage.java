package com.galtaren.is.message;

import java.io.Serializable;
import java.util.Map;

/**
 * This interface represents all the message that will be used by the IS Client
 * to request the IS Server and to receive the IS Server's response. All data
 * that will flow between the IS Server and the IS Client will be transferred in
 * the form of an ISMessage object.
 */
public interface ISMessage extends Serializable {
	/**
	 * The format reported by getSerializationType. getToString and populateObject are the
	 * String-format pair, so an implementation must be able to rebuild itself from the text it
	 * produces.
	 */
	public enum SerializationType {
		STRING, JSON
	}

	// Command Message Constants
	public static final char PIPE = '|';
	/**
	 * These char constants are compile-time constants, so Java copies their values into every
	 * class that uses them. After changing one, recompile all users, or old and new code will
	 * disagree on the delimiters.
	 */
	public static final char OPEN_CURLY_BRACE = '{';
	public static final char CLOSE_CURLY_BRACE = '}';
	public static final char TILDE = '~';
	public static final char COMMA = ',';
	/**
	 * Every delimiter here is a different character. Making two of them equal, for example the
	 * object and collection separators, would make their boundaries impossible to tell apart.
	 */
	public static final char OBJ_SEPARATOR = '^';
	public static final char COLL_SEPARATOR = '$';
	public static final char APOS = '`';
	/**
	 * Square brackets pair like the curly braces above, so each opening character needs its
	 * matching close.
	 */
	public static final char OPEN_SQUARE = '[';
	public static final char CLOSE_SQUARE = ']';

	/**
	 * Retrieves the calculated properties. All calculated properties of this
	 * message object will be returned as a Map object. This map can be empty if
	 * there are no such properties.
	 * 
	 * @return The calculated properties of the message.
	 */
	@SuppressWarnings("rawtypes")
	Map getProperties();

	/**
	 * Stores a calculated property of the message. The property key and value
	 * should be Serializable.
	 * 
	 * @param propertyKey
	 *            The key of the property.
	 * @param propertyValue
	 *            The value of the property.
	 */
	void setProperty(Serializable propertyKey, Serializable propertyValue);

	/**
	 * Retrieves a calculated property of the message specified by the
	 * propertyKey argument.
	 * 
	 * @param propertyKey
	 *            The key of the property to be returned.
	 * @return Retrieves a calculated property of the message specified by the
	 *         propertyKey argument.
	 */
	Object getProperty(Serializable propertyKey);

	/**
	 * Retrieves the Timings of the message.
	 * 
	 * @return The Timing object.
	 */
	Timing getTiming();

	/**
	 * Sets the Timing object of the message. Note that this overrides the
	 * current Timing object for the message.
	 * 
	 * @param timing
	 *            The Timing object to set.
	 */
	void setTiming(Timing timing);

	/**
	 * Retrieves the service ID of the calculation server.
	 * 
	 * @return The server's service ID.
	 */
	String getServerId();

	/**
	 * This is an internal method.
	 */
	void setServerId(String serverId);

	/**
	 * Retrieves the message in String format.
	 * 
	 * @return The message in String format.
	 */
	String getToString() throws Exception;
	
	/**
	 * Populates the message from its String format.
	 * @param msg The message in String format.
	 * @throws Exception if the message cannot be populated.
	 */
	String populateObject(String msg) throws Exception;

	/**
	 * Retrieves the message's provider key. This value represents Function Group and a
	 * Provider name combined as 'Function Group' + '-' + 'Provider Name'. Example: ibase-ABC
	 * 
	 * @return The provider key of the message.
	 */
	String getProviderKey();
	
	/**
	 * Sets the message's provider key. This value represents Function Group and a
	 * Provider name combined as 'Function Group' + '-' + 'Provider Name'. Example: ibase-ABC
	 * @param providerKey The provider key to set.
	 */
	void setProviderKey(String providerKey);
	
	/**
	 * Tells whether if this is a warmup message or a trade request.
	 * @return True if this is a warmup message, false if it is a request/trade message.
	 */
	boolean isWarmupMessage();
	
	/**
	 * Sets whether this is a warmup message. 
	 * @param warmupMessage Set true if this is a warmup message.
	 */
	void setAsWarmupMessage(boolean warmupMessage);
	
	/**
	 * Returns the SerializationType of this message object.
	 * @return The SerializationType.
	 */
	SerializationType getSerializationType();
}
