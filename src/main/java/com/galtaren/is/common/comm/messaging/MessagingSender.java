/*
 * Sending side of a channel: init, send a message or send without one, report the receiver host
 * and port, and close.
 */
package com.galtaren.is.common.comm.messaging;

import java.io.Serializable;

public interface MessagingSender<T extends Serializable>
{


	public void init() throws Exception;

	public void send(ObjectMessage<T> o) throws Exception;

	public void send() throws Exception;

	public String getReceiverName();

	public int getPort();



	public void close();

}
