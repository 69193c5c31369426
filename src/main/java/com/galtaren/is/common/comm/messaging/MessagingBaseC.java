/*
 * Base for messaging channels that holds the channel name, transport, socket type and receiver
 * host and port, and resolves the host name to an address when it is set. Statistics live in a
 * static map keyed by channel name, so channels sharing a name share one group, created on first
 * access. addStat and clearStatistics go through that group, and its clear also clears the
 * cumulative ALL group.
 */
package com.galtaren.is.common.comm.messaging;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * Base class for all messaging channels
 *
 * @param <T>
 */
public abstract class MessagingBaseC<T extends Serializable> implements MessagingBase<T>
{
	private static Logger log = Logger.getLogger(MessagingBaseC.class);

	public static long DEBUG_LOG_SKIP_COUNT = 50000;
	public static long DEBUG_LOG_STATS_SKIP_COUNT = 50000;
	public static final long DEBUG_LOG_MAPS_SKIP_COUNT = 5000;
	public static long DEBUG_LOG_STATS_SKIP_MILLIS = 1000;

	protected boolean localSocket;
	protected InetAddress receiverAddress;
	protected int port;
	protected String receiverName;
	protected String name;
	/**
	 * Static record of names already logged, so the "Starting" debug line appears once per channel
	 * name across all instances; as a ConcurrentHashMap it rejects a null name.
	 */
	protected static Map<String, String> debugMessages = new ConcurrentHashMap<String, String>();

	protected AtomicInteger statsCounter = new AtomicInteger();
	protected static AtomicInteger allStatsCounter = new AtomicInteger();

	protected final MessagingEnums.SocketTypes socketType;
	protected final MessagingEnums.Transports transport;

	/* This map tracks stats by named channel */
	protected static Map<String, MessagingStatistics> statsMap = new ConcurrentHashMap<String, MessagingStatistics>();

	/**
	 * name is assigned before setReceiverName runs, because that method keys debugMessages by it.
	 */
	protected MessagingBaseC(String name, MessagingEnums.Transports transport, MessagingEnums.SocketTypes socketType,
			String receiverName, int port)
	{
		this.name = name;
		this.socketType = socketType;
		this.transport = transport;
		setReceiverName(receiverName);
		this.port = port;

	}

	public MessagingStatistics getStatistics()
	{
		// Checking first avoids building a group when one exists, since the constructor of each
		// group starts a daemon adder thread; putIfAbsent then settles a race, so two threads
		// creating the same group both get the one stored first.
		MessagingStatistics stats = statsMap.get(getName());
		if (stats == null)
		{
			stats = new MessagingStatistics(name);
			MessagingStatistics existing = statsMap.putIfAbsent(getName(), stats);
			if (existing != null)
			{
				stats = existing;
			}
		}
		return stats;
	}

	public static Map<String, MessagingStatistics> getPerChannelStatistics()
	{
		return statsMap;
	}

	public void clearStatistics()
	{
		getStatistics().clear();
	}

	/**
	 * Returns null, because the statistics group queues the value for its adder thread instead of
	 * recording it at once.
	 */
	public MessagingStatistic addStat(String name, long value)
	{
		return getStatistics().add(name, value);
	}

	public MessagingStatistic addStat(MessagingStatistics.StatsNames name, long value)
	{
		return getStatistics().add(name.name(), value);
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public MessagingEnums.Transports getTransport()
	{
		return transport;
	}

	public String getReceiverName()
	{
		return receiverName;
	}

	public void setReceiverName(String receiverName)
	{
		// Resolve the address only when there is none yet or the receiver name changed
		if ((receiverAddress == null) || (this.receiverName != receiverName))
		{
			this.receiverName = receiverName;
			try
			{
				// On failure the new name is kept but receiverAddress keeps its earlier value,
				// which is null on first use.
				receiverAddress = InetAddress.getByName(receiverName);
				if (debugMessages.get(name) == null)
				{
					debugMessages.put(name, name);
					log.debug("Starting "
							+ getClass().getName().substring(
									getClass().getName().lastIndexOf(".") + 1) + " on "
							+ receiverName + ":" + port);
				}
			}
			catch (UnknownHostException e)
			{
				log.error("Error getting host", e);
			}
		}
	}

	public int getPort()
	{
		return port;
	}

	public void setPort(int port)
	{
		this.port = port;
	}

	public InetAddress getReceiverAddress()
	{
		return receiverAddress;
	}

	protected static AtomicInteger loggerCount = new AtomicInteger();
	protected static Queue<String> bufferedMsg = new ConcurrentLinkedQueue<String>();
}
