/*
 * A runnable receiver whose registered callback handles each incoming message and returns a reply
 * value of type K to acknowledge it.
 */
package com.galtaren.is.common.comm.messaging;

import java.io.Serializable;

public interface AckedMessagingReceiver<T extends Serializable, K extends Serializable> extends Runnable
{
	public static interface AckedReceiverCallback<T extends Serializable, K extends Serializable>
	{

		K messageReceived(ObjectMessage<T> msg);
	}

	void registerCallback(AckedReceiverCallback<T, K> callback);

}
