/*
 * Lets a channel or group expose, clear and add to its named statistics group.
 */
package com.galtaren.is.common.comm.messaging;

public interface StatisticsCollector
{

  MessagingStatistics getStatistics();

  void clearStatistics();

  MessagingStatistic addStat(String StatName, long value);

  MessagingStatistic addStat(MessagingStatistics.StatsNames StatName, long value);
}
