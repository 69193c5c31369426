package com.galtaren.imtp.persistence.toplink;

import com.galtaren.persistence.Entity;

/**
 * This interface defines a mechanism to store and retrieve application messages received by an IMTP Session.
 */
public interface ApplicationMessageEntity extends Entity {
	/**
	 * This value indicates that this message might be a duplicate.
	 */
	public static final char POSSIBLE_DUPLICATE = 'Y';

	/**
	 * Indicates that the application data field contains textual data that has to be stored in appDataString.
	 */
	public static final char APP_DATA_TYPE_STRING = 'S';

	/**
	 * Indicates that the application data field contains binary data that has to be stored in appDataBytes.
	 */
	public static final char APP_DATA_TYPE_BYTES = 'B';

   /**
    * Sets the sessionId of this <code>ApplicationMessage</code>.
    * @param sessionId The session identifier to set
    */
   public void setSessionId(String sessionId);

   /**
    * Gets the sessionId of this <code>ApplicationMessage</code>.
    * @return The session identifier
    */
   public String getSessionId();

	/**
	 * Sets the sequence number.
	 * @param sequenceNumber The sequenceNumber to be set.
	 */
	public void setSequenceNumber(long sequenceNumber);

	/**
	 * Gets the sequence number.
	 * @return The sequence number.
	 */
	public long getSequenceNumber();

	/**
	 * Sets the PossibleDuplicate flag to indicate that this message has been sent before and has not been
	 * acknowledged yet.
	 * @param possibleDuplicate
	 */
	public void setPossibleDuplicate(char possibleDuplicate);

	/**
	 * Gets if this is a possible duplicate message.
	 * @return possibleDuplicate flag.
	 */
	public char getPossibleDuplicate();

	/**
	 * Sets the application id.
	 * @param appId This application id.
	 */
	public void setAppId(String appId);

	/**
	 * Gets the application id.
	 * @return This application id.
	 */
	public String getAppId();

	/**
	 * Sets the String application data.
	 * @param appDataString
	 */
	public void setAppDataString(String appDataString);

	/**
	 * Gets the String application data.
	 * @return appDataString
	 */
	public String getAppDataString();

	/**
	 * Sets the byte application data.
	 * @param appDataBytes Application data
	 */
	public void setAppDataBytes(byte[] appDataBytes);

	/**
	 * Gets the Byte application data.
	 * @return appDataBytes
	 */
	public byte[] getAppDataBytes();

	/**
	 * Sets the type of application data.
	 * @param appDataType Application data type.
	 * This value could be either of {@link ApplicationMessageEntity#APP_DATA_TYPE_BYTES} ||  {@link ApplicationMessageEntity#APP_DATA_TYPE_STRING}
	 */
	public void setAppDataType(char appDataType);

	/**
	 * Gets the type of application data.
	 * @return appDataType.
	 */
	public char getAppDataType();

	/**
	 * Sets the properties in the application message.
     *
     * @param properties Key-Value pairs separated by commas
	 */
	public void setProperties(String properties);

	/**
	 * Gets the properties in the application message.
	 * @return The appMsgProperties. Key-Value pairs separated by commas.
	 */
	public String getProperties();

	/**
	 * Sets the messageId.
	 * @param messageId new message id
	 */
	public void setMessageId(String messageId);

	/**
	 * Gets the messageId.
	 * @return messageId for this message
	 */
	public String getMessageId();

	/**
	 * Gets the reference message id.
	 * @return reference messageId for this message.
	 */
	public String getRefMessageId();

	/**
	 * Sets the reference message id.
	 * @param refMessageId
	 */
	public void setRefMessageId(String refMessageId);
}
