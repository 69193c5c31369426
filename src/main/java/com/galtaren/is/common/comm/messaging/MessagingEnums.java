/*
 * Groups the enums that name transports, socket types and acknowledgement modes; isMulticast is
 * the only behaviour, and it logs each answer at debug level.
 */
package com.galtaren.is.common.comm.messaging;

import org.apache.log4j.Logger;

public class MessagingEnums
{
	private static Logger log = Logger.getLogger(MessagingEnums.class);

	public static enum RatesTransports
	{
		Multicast, JMS;

		public boolean isMulticast()
		{
			boolean value = this == Multicast;
			log.debug("isMulticast returns " + value);
			return value;
		}
	}

	public static enum Transports
	{
		AckedDatagram, Multicast, TCP, NIO, HTTP, JMS
	}

	public static enum SocketTypes
	{
		Multicast, PointToPoint;
	}

	public enum AckTypes
	{
		None, Sync, Async;
	}
}
