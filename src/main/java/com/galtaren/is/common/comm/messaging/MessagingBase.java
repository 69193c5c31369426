/*
 * Common contract for a named channel bound to a transport and to a receiver host and port, with
 * statistics collection inherited from StatisticsCollector.
 */
package com.galtaren.is.common.comm.messaging;

import java.io.Serializable;
import java.net.InetAddress;

public interface MessagingBase<T extends Serializable> extends StatisticsCollector
{
	String getName();

	void init() throws Exception;

	void setName(String name);

	MessagingEnums.Transports getTransport();

	void setReceiverName(String receiverName);

	String getReceiverName();

	InetAddress getReceiverAddress();

	int getPort();

	void setPort(int port);
}
