/*
 * Carries one serializable payload with a message id and timestamps for creation, sending and
 * receipt. The receiver host and port are transient, so they are not carried when the message is
 * serialized. Messages are ordered by their sent time.
 */
package com.galtaren.is.common.comm.messaging;

import java.io.Serializable;

/**
 * Generic message
 *
 *
 */
public class ObjectMessage<T extends Serializable> implements Comparable<ObjectMessage<T>>, Serializable
{
	public static class MulticastAddress
	{
		String receiverAddress;
		int receiverPort;
	}

	protected MessageId messageId;
	protected long created = System.currentTimeMillis();
	protected long sent;
	protected long received;
	protected long originalTimestamp;

	protected T message;
	/**
	 * After deserialization these read as null and 0.
	 */
	protected transient String receiverAddress;
	protected transient int receiverPort;

	protected MulticastAddress mcaddress;

	public ObjectMessage()
	{
		// Each constructor except the one taking an id draws a fresh MessageId, advancing the
		// shared counter.
		messageId = new MessageId();
	}

	public ObjectMessage(T message)
	{
		messageId = new MessageId();
		this.message = message;
	}

	public ObjectMessage(T message, String receiverAddress, int port)
	{
		messageId = new MessageId();
		this.message = message;
		this.receiverAddress = receiverAddress;
		this.receiverPort = port;
	}

	public ObjectMessage(MessageId messageId, T message)
	{
		this.messageId = messageId;
		this.message = message;
	}

	/**
	 * Copies the id, sent, received, original timestamp and payload; the id object is shared
	 * rather than cloned, and created, receiver address and port keep this message's values.
	 */
	public ObjectMessage copyFrom(ObjectMessage<T> other)
	{
		this.setMessageId(other.getMessageId());
		this.setSent(other.getSent());
		this.setReceived(other.getReceived());
		this.setOriginalTimestamp(other.getOriginalTimestamp());
		this.setMessage(other.getMessage());
		return this;
	}

	public T getMessage()
	{
		return message;
	}

	/**
	 * The cast is unchecked because of erasure, so a payload of the wrong type is only caught
	 * where it is later read as T.
	 */
	@SuppressWarnings("unchecked")
	public void setMessage(Object message)
	{
		this.message = (T) message;
	}

	public void setMessage(T message)
	{
		this.message = message;
	}

	public MessageId getMessageId()
	{
		return messageId;
	}

	public void setMessageId(MessageId messageId)
	{
		this.messageId = messageId;
	}

	public long getSent()
	{
		return sent;
	}

	public void setSent(long sent)
	{
		this.sent = sent;
	}

	public long getReceived()
	{
		return received;
	}

	public void setReceived(long received)
	{
		this.received = received;
	}

	public long getOriginalTimestamp()
	{
		return originalTimestamp;
	}

	public void setOriginalTimestamp(long originalTimestamp)
	{
		this.originalTimestamp = originalTimestamp;
	}

	@Override
	public int compareTo(ObjectMessage o)
	{
		if (o == this)
		{
			return 0;
		}
		// Equal sent times compare as 0, so distinct messages sent in the same millisecond, or
		// both unsent at 0, tie in sorted collections.
		return Long.compare(sent, o.getSent());
	}

	public String getReceiverAddress()
	{
		return receiverAddress;
	}

	public void setReceiverAddress(String receiverAddress)
	{
		this.receiverAddress = receiverAddress;
	}

	public int getReceiverPort()
	{
		return receiverPort;
	}

	public void setReceiverPort(int receiverPort)
	{
		this.receiverPort = receiverPort;
	}

	public long getCreated()
	{
		return created;
	}

	public String toString()
	{
		return "ID=" + getMessageId().getId() + " on " + receiverAddress + ":" + receiverPort
				+ "  message=[" + getMessage() + "]";
	}
}
