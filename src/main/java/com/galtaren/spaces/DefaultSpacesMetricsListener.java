/*
 * Turns each space value event into one log line of metrics. process fills a per-thread
 * MetricsEvent with an id from a shared atomic counter, the virtual server name, the host name
 * resolved once at class load, and stage durations from the event's timestamps. It then logs the
 * map at info level, prefixed with METRICS.
 */
package com.galtaren.spaces;

import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.spaces.metrics.MetricsEvent;
import com.galtaren.spaces.metrics.MetricsException;
import com.galtaren.spaces.metrics.SpacesMetricsListener;
import com.galtaren.system.configuration.ConfigurationFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicLong;

public class DefaultSpacesMetricsListener implements SpacesMetricsListener {

  private final AtomicLong counter;
  public static String LOCAL_HOST_NAME;
  private static String METRICS = "METRICS";
  private Log logger = LogFactory.getLog(DefaultSpacesMetricsListener.class);
  private String vsName;
  /**
   * Each thread reuses one MetricsEvent, so process does not allocate a new one per event.
   */
  private ThreadLocal<MetricsEvent> threadMetrics = new ThreadLocal<MetricsEvent>() {
    @Override
    protected MetricsEvent initialValue() {
      return new MetricsEvent();
    }

  };

  static {
    try {
      InetAddress localMachine = InetAddress.getLocalHost();
      LOCAL_HOST_NAME = localMachine.getHostName();
    } catch (UnknownHostException uhe) {
      // If the host lookup fails, a fixed name is used so class loading still completes.
      LOCAL_HOST_NAME = "LOCALHOST";
    }
  }

  public DefaultSpacesMetricsListener() {
    // Ids start just above the construction-time nanoTime value rather than at 1, so the first
    // call logs the seed plus one.
    counter = new AtomicLong(System.nanoTime());
  }

  public void process(SpaceValueEvent sve) throws MetricsException {
    MetricsEvent me = threadMetrics.get();
    // Clearing keeps entries from this thread's previous call out of the logged map.
    me.getMetrics().clear();
    me.getMetrics().put("id", "" + counter.incrementAndGet());
    me.getMetrics().put("vs", getVirtualServerName());
    me.getMetrics().put("host", LOCAL_HOST_NAME);
    addTimeEvents(me, sve.getSpaceValueEventTimes());
    logger.info(METRICS + " " + me.getMetrics());
  }

  private String getVirtualServerName() {
    if (vsName == null) {
      // The name is fetched on the first call only and reused afterwards.
      vsName = ConfigurationFactory.getServerMBean().getVirtualServerName();
    }
    return vsName;
  }

  // Durations are taken from nanosecond timestamps and recorded in milliseconds.
  private void addTimeEvents(MetricsEvent me, SpaceValueEvent.SpaceValueEventTimes svet) {
    // Integer division truncates, so a difference of 2,500,000 ns is logged as "2".
    me.getMetrics().put("ttlT", "" + (svet.getEndTime() - svet.getStartTime()) / 1000000L);
    me.getMetrics().put("srlzT",
            "" + (svet.getSrlzEndTime() - svet.getSrlzStartTime()) / 1000000L);
    me.getMetrics().put("rBT",
            "" + (svet.getBufferRetrievalTime() - svet.getBufferInsertTime()) / 1000000L);
    me.getMetrics().put("hndlT",
            "" + (svet.getHandleEndTime() - svet.getHandleStartTime()) / 1000000L);
    me.getMetrics().put("prsT",
            "" + (svet.getPersistenceEndTime() - svet.getPersistenceStartTime()) / 1000000L);
    me.getMetrics().put("ntfT", "" + (svet.getNotificationEndTime() - svet.getNotificationStartTime()) / 1000000L);
  }
}
