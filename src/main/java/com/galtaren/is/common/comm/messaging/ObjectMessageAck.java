/*
 * An acknowledgement that keeps the original message's id and timing and adds a reply value and
 * ack send and receive times; Acks groups several of them in a list.
 */
package com.galtaren.is.common.comm.messaging;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;

public class ObjectMessageAck<T extends Serializable, X extends Serializable>
		extends
			ObjectMessage<T>
		implements
			Serializable
{
	X ackMessage;
	long ackSent = System.currentTimeMillis();
	long ackReceived;

	/**
	 * The implicit super call first draws a new MessageId, which is then replaced by the
	 * original's; the payload and original timestamp are not copied.
	 */
	public ObjectMessageAck(ObjectMessage<T> objectMessage, X ackMessage)
	{
		setMessageId(objectMessage.getMessageId());
		setSent(objectMessage.getSent());
		setReceived(objectMessage.getReceived());
		this.ackMessage = ackMessage;
	}

	public ObjectMessageAck(MessageId messageId, T message, X ackMessage)
	{
		super(messageId, message);
		this.ackMessage = ackMessage;
	}


	public X getAckMessage()
	{
		return ackMessage;
	}

	public void setAckMessage(X ackMessage)
	{
		this.ackMessage = ackMessage;
	}

	public long getAckReceived()
	{
		return ackReceived;
	}

	public void setAckReceived(long ackReceived)
	{
		this.ackReceived = ackReceived;
	}

	public long getAckSent()
	{
		return ackSent;
	}

	public void setAckSent(long ackSent)
	{
		this.ackSent = ackSent;
	}

	@Override
	public String toString()
	{
		return toStringVerbose();
	}

	public String toStringVerbose()
	{
		return "ACK: messageId=" + messageId.toString() + " Created=" + messageId.getCreated()
				+ " @receiver=" + new Timestamp(getReceived())
				+ (ackMessage != null ? " ackMessage=" + ackMessage : "");
	}

	/**
	 * Milliseconds from the id's creation to receipt: created at 1000 and received at 1250 gives
	 * 250, and with received unset at 0 the result is negative.
	 */
	public long getLatency()
	{
		return received - messageId.getCreated();
	}

	public static class Acks implements Serializable
	{
		public ArrayList<ObjectMessageAck> messageAcks = new ArrayList<ObjectMessageAck>();

		@Override
		public String toString()
		{
			return messageAcks.toString();
		}
	}
}
