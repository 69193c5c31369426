/*
 * Sends monitoring notifications through a replaceable message sender and keeps a histogram of how
 * long each send takes. start loads the sender, turns sending on, registers with the metrics
 * manager and subscribes to changes of two common-configuration attributes, whose notifications
 * reload the sender. Every sendNotification overload holds the read lock while sending, and
 * loadMessageSender holds the write lock while it shuts down and replaces the sender, so no send
 * runs against a sender being swapped. report returns the histogram as text and empties it.
 */
package com.galtaren.is.management.monitor;

import com.galtaren.is.common.pool.ThreadPoolFactory;
import com.galtaren.is.configuration.ISCommonConfigFactory;
import com.galtaren.is.configuration.ISCommonMBeanC;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.management.Notification;
import com.galtaren.pipeline.metrics.Metrics;
import com.galtaren.pipeline.metrics.MetricsManager;
import com.galtaren.system.configuration.IdcMBeanC;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.management.AttributeChangeNotification;
import javax.management.AttributeChangeNotificationFilter;
import javax.management.NotificationListener;
import javax.management.monitor.StringMonitor;

public class RuntimeMonitor extends StringMonitor implements
    RuntimeMonitorMBean, Metrics, NotificationListener {

  /**
   * Starts true; after stop sets it false, every send returns without sending or timing.
   */
  private volatile boolean monitoringEnabled = true;

  public static Executor notificationExecutor = ThreadPoolFactory.getInstance().getGridMonitorThreadPool();

  private MonitorMessageSender sender;

  private final ReentrantReadWriteLock senderLock = new ReentrantReadWriteLock();
  
  /**
   * Histogram bounds in ms: sends under minBucketSize go to bucket 0, those at or over
   * maxBucketSize go to the last of numBuckets + 1 buckets, and the range between is split into
   * slots bucketFactor wide.
   */
  private final long minBucketSize = 3;
  private final long maxBucketSize = 23;
  private final int numBuckets = 10;
  private final long bucketFactor = 2;

  private final AtomicInteger[] buckets; 
  
  protected Log log = LogFactory.getLog(getClass());
  
  public RuntimeMonitor() {
	  // The extra slot holds sends at or above maxBucketSize.
	  buckets = new AtomicInteger[numBuckets+1];
	  for(int i=0;i<numBuckets+1;++i)
		  buckets[i] = new AtomicInteger();
	  // Registers as an MBean already in the constructor, before start has loaded a sender.
	  IdcMBeanC.registerMBean(this, "RuntimeMonitor", getClass().getSimpleName());
  }

  public boolean isMonitoringEnabled() {
      return monitoringEnabled;
  }

  public void setMonitoringEnabled(boolean flag) {
      monitoringEnabled = flag;
  }

  /**
   * Loads the sender before enabling sending, so sends after start find one.
   */
  public void start() {
	  ISCommonMBeanC isCommonMBean = ((ISCommonMBeanC) ISCommonConfigFactory.getISCommonMBean());
	  loadMessageSender();
	  setMonitoringEnabled(true);
	  MetricsManager.instance().register(this);
	  AttributeChangeNotificationFilter filter = new AttributeChangeNotificationFilter();
      filter.enableAttribute("monitorSenderInitProps");
      filter.enableAttribute("monitoringMessageIMTPEnabled");
      // Listener registration comes last, so only attribute changes after it trigger a reload.
      isCommonMBean.addNotificationListener(this, filter, null);
  }

  private void loadMessageSender() {
      senderLock.writeLock().lock();
      try {
          // The old sender is shut down under the write lock before the factory call; a failed
          // shutdown is logged and the replacement still happens.
          if(sender!=null) {
              try {
                  sender.shutdown();
              } catch (IOException e) {
                  log.error("Unable to shut down Monitoring message sender.", e);
              }
          }
          sender = MonitorMessageSender.MonitorMessageSenderFactory.instance.getMonitorMessageSender();
      } finally {
          senderLock.writeLock().unlock();
      }
  }

  public void stop() {
	  setMonitoringEnabled(false);
	  MetricsManager.instance().unregister(this);
  }

  public void sendNotification(Notification notification) {
      try {
          if (isMonitoringEnabled()) {
        	  // The timing covers waiting for the read lock as well as the send itself.
        	  long now = System.nanoTime();
              senderLock.readLock().lock();
              try {
                  sender.sendMessage(notification);
              } finally {
                  senderLock.readLock().unlock();
              }
              long elapsed = System.nanoTime()-now;
              recordSendTime(elapsed);
          }
      } catch (Exception e) {
          log.error("RuntimeMonitor.sendNotification.ERROR : Notification : " + notification, e);
      }
  }

  private void recordSendTime(long elapsed) {
	  // Nanoseconds truncate to whole ms. For example, 10 ms gives (10 − 3) / 2 = slot 3 and 22 ms
	  // gives slot 9, while 3 or 4 ms give slot 0, the same slot as sends under 3 ms.
	  elapsed = TimeUnit.MILLISECONDS.convert(elapsed,TimeUnit.NANOSECONDS);
	  if(elapsed<minBucketSize) {
		  buckets[0].incrementAndGet();
	  }
	  else if (elapsed>=maxBucketSize) {
		  buckets[numBuckets].incrementAndGet();
	  }
	  else {
		  elapsed-=minBucketSize;
		  buckets[(int)(elapsed/bucketFactor)].incrementAndGet();
	  }
  }
  
  /**
   * Same locking and timing as the one-argument form, with extra message properties passed on.
   */
  public void sendNotification(Notification notification, Map properties) {
	  try {
          if (isMonitoringEnabled()) {
        	  long now = System.nanoTime();
              senderLock.readLock().lock();
              try {
                  sender.sendMessage(notification, properties);
              } finally {
                  senderLock.readLock().unlock();
              }
              long elapsed = System.nanoTime()-now;
              recordSendTime(elapsed);
          }
      } catch (Exception e) {
          log.error("RuntimeMonitor.sendNotification.ERROR : Notification : " + notification + " properties : " + properties , e);
      }
  }

  /**
   * Same pattern, also passing destination, broker, delivery mode and ttl to the sender.
   */
  public void sendNotification(Notification notification, Map properties, String jmsDestination, String broker, int deliveryMode, int ttl) {
      try {
          if (isMonitoringEnabled()) {
        	  long now = System.nanoTime();
              senderLock.readLock().lock();
              try {
                  sender.sendMessage(notification, properties, jmsDestination, broker, deliveryMode, ttl);
              } finally {
                  senderLock.readLock().unlock();
              }
              long elapsed = System.nanoTime()-now;
              recordSendTime(elapsed);
          }
      } catch (Exception e) {
          log.error("RuntimeMonitor.sendNotification.ERROR : Notification : " + notification + " properties : " + properties + " jmsTopic : " + jmsDestination, e);
      }
  }

  public StringBuilder report() {
	  StringBuilder result = new StringBuilder("type=" + getClass().getSimpleName());
	  result.append(" sendDelay=[");
	  for(int i=0;i<numBuckets+1;++i) {
		  // getAndSet(0) empties each bucket, so each report covers the sends since the previous
		  // one; the output ends with a trailing comma, as in sendDelay=[5,0,...,0,].
		  result.append(buckets[i].getAndSet(0)).append(",");
	  }
	  result.append("]");
	  return result;
  }
  
  @Override
  public void handleNotification(javax.management.Notification notification, Object handback) {
      // Every notification received is logged at warn level before any filtering.
      log.warn("RuntimeMonitor.handleNotification : Received notification : " + notification.getMessage());
      try {
          if (notification instanceof AttributeChangeNotification) {
              AttributeChangeNotification acn = (AttributeChangeNotification)notification;
              // Repeats the filter's attribute check, so only these two names reload the sender.
              if ("monitorSenderInitProps".equals(acn.getAttributeName()) || "monitoringMessageIMTPEnabled".equals(acn.getAttributeName())) {
                //Reset the notification sender.
                loadMessageSender();
              }
          }
      } catch(Exception e) {
          log.error("RuntimeMonitor.handleNotification :: Error in handling notification.", e);
      }
  }
}
