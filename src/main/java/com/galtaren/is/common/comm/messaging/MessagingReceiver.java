/*
 * A receiving channel that hands each incoming message to one registered callback, which returns
 * nothing.
 */
package com.galtaren.is.common.comm.messaging;

import java.io.Serializable;

public interface MessagingReceiver<T extends Serializable> extends MessagingBase<T>
{
	public static interface ReceiverCallback<T extends Serializable>
	{
		void messageReceived(ObjectMessage<T> msg);
	}

	public ReceiverCallback<T> getCallback();

	void registerCallback(ReceiverCallback<T> callback);

	public String getName();
}
