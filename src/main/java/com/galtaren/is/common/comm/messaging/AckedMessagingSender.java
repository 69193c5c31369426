/*
 * A sender that adds acknowledged sends to plain sending: sendWithAck returns the ack for a
 * message, and a registered callback receives acks as they arrive.
 */
package com.galtaren.is.common.comm.messaging;

import java.io.Serializable;

public interface AckedMessagingSender<T extends Serializable, K extends Serializable> extends MessagingSender<T>
{
	public static interface SenderCallback<T extends Serializable, K extends Serializable>
	{
		void ackReceived(ObjectMessageAck<T, K> messageAcks);
	}

	public void registerAcksCallback(SenderCallback<T, K> callback);

	public SenderCallback<T, K> getSenderCallback();

	public ObjectMessageAck<T, K> sendWithAck(ObjectMessage<T> o) throws Exception;

	public ObjectMessageAck<T, K> sendWithAck(ObjectMessage<T> o, boolean imurgent) throws Exception;
}
