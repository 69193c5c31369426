/*
 * Keeps a group's receivers in a map keyed by each receiver's name, along with a statistics group
 * of its own created at construction. Clearing statistics clears the group's and then every
 * receiver's.
 */
package com.galtaren.is.common.comm.messaging;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public abstract class MessagingReceiverGroupC<T extends Serializable, R extends MessagingReceiver<T>>
		implements
			MessagingReceiverGroup<T, R>
{
	private static Logger log = Logger.getLogger(MessagingReceiverGroupC.class);

	/**
	 * A plain HashMap, so adding a receiver whose name is already present replaces the earlier
	 * one, and concurrent changes need outside locking.
	 */
	protected Map<String, R> receivers = new HashMap<String, R>();
	MessagingStatistics stats;
	String name;
	protected int port;

	public MessagingReceiverGroupC(String name, int port)
	{
		this.name = name;
		this.port = port;
		stats = new MessagingStatistics(name);
	}

	public String getName()
	{
		return name;
	}

	public void addReceiver(R receiver) throws Exception
	{
		receivers.put(receiver.getReceiverName(), receiver);
	}

	public R getReceiver(String receiverName)
	{
		return receivers.get(receiverName);
	}

	public MessagingStatistic addStat(MessagingStatistics.StatsNames stat, long value)
	{
		return addStat(stat.name(), value);
	}

	public MessagingStatistic addStat(String name, long value)
	{
		return stats.add(name, value);
	}

	public void clearStatistics()
	{
		stats.clear();
		for (R r : receivers.values())
		{
			r.clearStatistics();
		}
	}

	public MessagingStatistics getStatistics()
	{
		return stats;
	}

	public MessagingStatistics getStatistics(String receiverName)
	{
		// Throws NullPointerException for a name with no receiver, since the map lookup returns
		// null.
		return receivers.get(receiverName).getStatistics();
	}

	/* This map tracks receiver groups by name */
	protected static Map<String, MessagingReceiverGroup> receiverGroups = new ConcurrentHashMap<String, MessagingReceiverGroup>();

	public int getPort()
	{
		return port;
	}

	public Map<String, R> getReceivers()
	{
		return receivers;
	}


}
