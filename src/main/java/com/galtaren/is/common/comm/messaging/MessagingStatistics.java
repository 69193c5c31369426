package com.galtaren.is.common.comm.messaging;

import java.sql.Timestamp;
import java.util.Map;
import java.util.SortedMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

public class MessagingStatistics
{
	static Logger log = Logger.getLogger(MessagingStatistics.class);

	String groupName;
	Timestamp startDate;

	/**
	 * Sorted by stat name, so toString lists the stats alphabetically.
	 */
	SortedMap<String, MessagingStatistic> stats = new MessagingUtilsC.SynchronizedTreeMap<String, MessagingStatistic>();

	/**
	 * Shared ALL group; clear and setStartDate on any instance also reset its contents or start
	 * time.
	 */
	static MessagingStatistics allStats = new MessagingStatistics("ALL");
	private String name;

	public MessagingStatistics(String groupName)
	{
		this(groupName, new Timestamp(System.currentTimeMillis()));
	}

	public MessagingStatistics(String groupName, Timestamp startDate)
	{
		this.groupName = groupName;
		this.startDate = startDate;
		init();
	}

	protected void init()
	{
		// The loop never exits: an interrupt is logged and taking resumes.
		adderThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				while (true)
				{
					try
					{
						AddRequest request;
						while (true)
						{
							request = addQueue.take();
							addInternal(request);
						}
					}
					catch (InterruptedException e)
					{
						log.error("Error taking from addQueue", e);
					}
				}
			};
		});
		// a daemon, so that statistics never keep the JVM alive
		adderThread.setDaemon(true);
		adderThread.start();
	}

	public void add(StatsNames statName, long value)
	{
		add(statName.name(), value);
	}

	public int size()
	{
		return stats.size();
	}

	Thread adderThread;

	/**
	 * This method prints the static cumulative statistics that have been recorded since the last time they were cleared.
	 *
	 *
	 *
	 * @return
	 */
	public static String printCumulativeStatistics()
	{
		return MessagingStatistics.printAllStats();
	}

	public static MessagingStatistics getCumulativeStatistics()
	{
		return MessagingStatistics.getAllStats();
	}

	class AddRequest
	{
		String name;
		long value;

		AddRequest(String name, long value)
		{
			this.name = name;
			this.value = value;
		}
	}

	BlockingQueue<AddRequest> addQueue = new LinkedBlockingQueue<AddRequest>();

	/**
	 * Values handed to add and values recorded, so that a reader can wait for the values added
	 * before it read.
	 */
	final AtomicLong added = new AtomicLong();
	long recorded;

	/**
	 * Queues the value for asynchronous adding
	 *
	 * @param name
	 * @param value
	 * @return always null, since the add works asynchronously and makes no callback
	 */
	public MessagingStatistic add(String name, long value)
	{
		// Unbounded queue, so add never blocks and values accumulate until taken.
		added.incrementAndGet();
		addQueue.add(new AddRequest(name, value));
		return null;
	}

	/**
	 * Records the value in the stat of that name, made on its first value, and hands it on to the
	 * cumulative ALL group.
	 */
	protected synchronized MessagingStatistic addInternal(AddRequest request)
	{
		MessagingStatistic stat = stats.get(request.name);
		if (stat == null)
		{
			stat = new MessagingStatistic(request.name);
			stats.put(request.name, stat);
		}
		stat.add(request.value);
		if (this != allStats)
		{
			allStats.add(request.name, request.value);
		}
		recorded++;
		notifyAll();
		return stat;
	}

	/**
	 * Records the values still queued and waits for the one the adder thread holds, so that a
	 * reader sees every value added before it read.
	 */
	protected synchronized void addQueued()
	{
		long target = added.get();
		AddRequest request;
		while ((request = addQueue.poll()) != null)
		{
			addInternal(request);
		}
		while (recorded < target)
		{
			try
			{
				wait();
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	public MessagingStatistic add(MessagingStatistic stat)
	{
		// Any stat with the same name is replaced, with a warning logged first.
		if (stats.get(stat.getName()) != null)
		{
			log.warn("Replacing existing stat for " + stat);
		}
		stats.put(stat.getName(), stat);
		return stat;
	}

	/**
	 * Returns the stat with the given name, or null if there is none
	 *
	 * @param statName
	 * @return
	 */
	public MessagingStatistic get(String statName)
	{
		MessagingStatistic stat = null;
		addQueued();
		if ((stat = stats.get(statName)) == null)
		{
			log.warn("Unable to find stat " + statName);
		}
		return stat;
	}

	protected void resetTimestamp()
	{
		startDate = new Timestamp(System.currentTimeMillis());
		// Two separate clock reads, so the ALL timestamp can be a millisecond later than this one.
		allStats.startDate = new Timestamp(System.currentTimeMillis());
	}

	public Map<String, MessagingStatistic> getStats()
	{
		return stats;
	}

	@Override
	public synchronized String toString()
	{
		addQueued();
		return groupName + " (startTime=" + startDate + "): " + stats.values();
	}

	public void clear()
	{
		// Clearing any group also clears the ALL group; the identity check keeps ALL from
		// recursing into itself.
		addQueued();
		stats.clear();
		if (this != getAllStats())
		{
			getAllStats().clear();
		}
		setStartDate(new Timestamp(System.currentTimeMillis()));
	}

	public void setStartDate(Timestamp startDate)
	{
		this.startDate = startDate;
		// Every group's start date overwrites the ALL group's start date.
		getAllStats().startDate = startDate;
	}

	public static MessagingStatistics getAllStats()
	{
		return allStats;
	}

	public static String printAllStats()
	{
		return allStats.toString();
	}

	public String getName()
	{
		return groupName;
	}

	public enum StatsNames
	{
		SenderToReceiver, ReceiverToSender, Resend, SendError, ReceivedMessages, RoundTrip, ReceiverSocketTimeout, ReceiverInitError, SenderError, SenderInitError, DuplicateMessage, SocketEOF, ReceiverError, RateListenerOnMessage, RateListenerPubQuotePreNotify, RateListenerPubQuoteAfterNotify, OnMessage, HandleRatePrePublish, SentMessages
	}
}
