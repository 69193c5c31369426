/*
 * A runnable set of receivers of one kind, looked up by name, with its own statistics and a
 * startup step.
 */
package com.galtaren.is.common.comm.messaging;

import java.io.Serializable;

public interface MessagingReceiverGroup<T extends Serializable, R extends MessagingReceiver<T>>
		extends StatisticsCollector, Runnable
{

	String getName();

	void addReceiver(R receiver) throws Exception;

	R getReceiver(String string);

	void startup();
}
