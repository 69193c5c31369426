/*
 * Accumulates one named measure: count, total, minimum, maximum, sum of squares and a counting map
 * of values, from which average, variance and percentile-style values are derived. add is
 * synchronized so these stay in step, while the getters read the atomics without locking.
 */
package com.galtaren.is.common.comm.messaging;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

public class MessagingStatistic implements Serializable
{
	transient Logger log = Logger.getLogger("MessagingStatistic.class");

	String name;

	AtomicLong count = new AtomicLong();
	AtomicLong totalValue = new AtomicLong();
	AtomicLong minValue = new AtomicLong(Long.MAX_VALUE);
	AtomicLong maxValue = new AtomicLong(Long.MIN_VALUE);
	AtomicLong sumSquares = new AtomicLong();
	/**
	 * Incremented once per added value; getTopPercent reads ranks from it.
	 */
	MessagingUtilsC.CountingMap<Long> topValues = new MessagingUtilsC.CountingTreeMap<Long>(true);
	AtomicLong sortedSize = new AtomicLong();

	public MessagingStatistic(String name)
	{
		this.name = name;
	}

	public MessagingStatistic(String name, long count, long totalValue)
	{
		this.name = name;
		this.totalValue.set(totalValue);
		this.count.set(count);
	}

	public long getCount()
	{
		return count.get();
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public long getTotalValue()
	{
		return totalValue.get();
	}

	/**
	 * Synchronized so that count, min, max, sum of squares and top values stay consistent with each other
	 *
	 * @param newValue
	 */
	public synchronized void add(long newValue)
	{
		count.getAndIncrement(); // atomic increment
		totalValue.getAndAdd(newValue); // atomic add
		if (newValue < minValue.get())
		{
			minValue.set(newValue);
		}
		if (newValue > maxValue.get())
		{
			maxValue.set(newValue);
		}
		sumSquares.getAndAdd(newValue * newValue); // atomic

		topValues.increment(newValue);
	}

	static int MyMin(int a, int b)
	{
		return (a <= b) ? a : b;
	}

	public Long getTopPercent(float percent)
	{
		// Rank from count and percent: 1000 values at 10 gives 100, while 500 values at 0.1 gives
		// 0, so the maximum is returned instead; a rank of 1 also falls back to the maximum.
		int numToGet = (int) ((count.get() * percent) / 100.0f);

		long result;

		if (numToGet > 1)
		{
			result = topValues.getNthValue(numToGet);
		}
		else
		{
			result = getMaxValue().get();
		}
		return result;
	}

	public AtomicLong getMaxValue()
	{
		return maxValue;
	}

	public AtomicLong getMinValue()
	{
		return minValue;
	}

	/**
	 * Only call this and sumSquares when stats are not being changed/calculated
	 *
	 * @return
	 */
	public double getAvg()
	{
		// With no values recorded this is 0.0 / 0, which yields NaN rather than throwing, because
		// the division is done in double.
		return (1.0 * totalValue.get()) / count.get();
	}

	@Override
	public String toString()
	{
		// Variance is the mean of squares less the squared mean: values 2 and 4 give 20/2 - 3*3 =
		// 1.00.
		return name
				+ ": count="
				+ count
				+

				(minValue.get() != 1 ? " min=" + minValue.get() : "")
				+

				(maxValue.get() != 1 ? " max=" + maxValue.get() : "")
				+

				(sumSquares.get() != count.get() ? " var=" +

				String.format("%.2f", (1.0 * sumSquares.get()) / count.get() - getAvg() * getAvg()) : "")
				+

				(getAvg() != 1 ? " avg=" + String.format("%.2f", getAvg()) : "")
				+

				(" Best 10%=" + (getTopPercent(90))) + " Median=" + (getTopPercent(50))
				+ " Top 10%=" + (getTopPercent(10)) +

				" Top 5%=" + (getTopPercent(5)) +

				" Top 1%=" + (getTopPercent(1)) +

				" Top .1%=" + (getTopPercent(.1f));
	}

	/**
	 * Copies the aggregates and rebuilds the counting map from the other's entries, so later adds
	 * to either leave the other's map alone; the name is left unchanged.
	 */
	public void copyFrom(MessagingStatistic otherStat)
	{
		count.set(otherStat.count.get());
		sumSquares.set(otherStat.sumSquares.get());
		minValue.set(otherStat.minValue.get());
		maxValue.set(otherStat.maxValue.get());
		totalValue.set(otherStat.totalValue.get());
		topValues = new MessagingUtilsC.CountingTreeMap<Long>(true);
		topValues.putAll(otherStat.topValues);
	}

}
