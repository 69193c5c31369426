/*
 * Tracks each request's lifecycle timestamps in memory and derives per-state counts and average
 * times from them for monitoring. addRequest records an INIT time, and updateRequestEvent moves
 * the request's timestamp map from one state map to the next, adding the new state's time, so each
 * map value builds up the full path the request took. A daemon thread started by the constructor
 * computes two kinds of average under the instance monitor, then waits up to 15 seconds. For
 * requests still open it computes their average age, and for closed ones a running average
 * duration; getSize and getProcessingTime publish both. Nothing is recorded until setStatus(true),
 * and clear discards closed requests only.
 */
package com.galtaren.is.management.monitor;

import com.galtaren.concurrent.ConcurrentReaderHashMap;
import com.galtaren.finance.dealing.Request;
import com.galtaren.is.ISCommonConstants;

import java.util.LinkedHashMap;
import java.util.Map;

public class RFSStatistics {

  //transaction id, state(init/active/..), timeStamp
  Map initialRequests = new ConcurrentReaderHashMap();
  Map activeRequests = new ConcurrentReaderHashMap();
  Map quotedRequests = new ConcurrentReaderHashMap();
  Map acceptedRequests = new ConcurrentReaderHashMap();
  /**
   * Closed-state maps are insertion-ordered LinkedHashMaps, unlike the open ones, because the
   * calculator reads only the entries past the matching last*Size by array index. They are written
   * under the instance monitor, and _clear swaps them for new maps.
   */
  Map verifiedRequests = new LinkedHashMap();
  Map declinedRequests = new LinkedHashMap();
  Map expiredRequests = new LinkedHashMap();
  Map cancelledRequests = new LinkedHashMap();

  private TimeCalculator timeCalculator = new TimeCalculator();

  /**
   * For open states, the entry count seen on the last pass; for closed states, how many leading
   * entries are already folded into the matching average, so the next pass starts reading at that
   * index.
   */
  int lastInitialSize = 0;
  int lastActiveSize = 0;
  int lastQuotedSize = 0;
  int lastAcceptedSize = 0;
  int lastVerifiedSize = 0;
  int lastDeclinedSize = 0;
  int lastExpiredSize = 0;
  int lastCancelledSize = 0;

  /**
   * WT is the average milliseconds open requests have spent in their current state, PT the average
   * milliseconds closed requests took to close; the calculator thread writes both.
   */
  double initialWT = 0.0;
  double activeWT = 0.0;
  double quotedWT = 0.0;
  double acceptedWT = 0.0;
  double verifiedPT = 0.0;
  double declinedPT = 0.0;
  double expiredPT = 0.0;
  double cancelledPT = 0.0;

  protected static RFSStatistics instance = null;
  /**
   * While false, addRequest and updateRequestEvent return without recording, so requests opened
   * before enabling are unknown to later events.
   */
  protected static boolean isEnabled = false;

  static {
    // Creating the instance at class load starts the calculator thread, even while isEnabled is
    // still false. The program's start (ISMonitorStartupTask) switches the statistics on.
    instance = new RFSStatistics();
  }

  protected RFSStatistics() {
    // TimeCalculator loops forever; as a daemon thread it does not keep the JVM alive.
    Thread calculator = new Thread(timeCalculator);
    calculator.setDaemon(true);
    calculator.start();
  }

  /**
   * Synchronized on the class, not the instance, so it does not wait for a calculator pass. Any
   * exception, such as one from a null request, is swallowed and the request goes untracked.
   */
  public synchronized static void addRequest(Request request) {
    try {
	  if (isEnabled) {
        instance._addRequest(request);
	  }
    } catch (Exception e) {}
  }

  protected void _addRequest(Request request) {
    Map eventTimes = new LinkedHashMap();
    // The INIT time is the origin for the initial waiting time, for expired and cancelled
    // durations, and for declined requests that were never accepted.
    eventTimes.put(ISCommonConstants.REQUEST_STATE_INIT, Long.valueOf(System.currentTimeMillis()));

    // A second call with the same transaction id replaces the earlier map, restarting its INIT
    // time.
    initialRequests.put(request.getTransactionID(), eventTimes);
  }

  public static Map getAllOpenRequests() {
    return instance._getAllOpenRequests();
  }

  protected Map _getAllOpenRequests() {
    // Copies the four open maps into one new map in state order; the values put in are the same
    // timestamp map objects the state maps hold.
    Map openRequests = new LinkedHashMap();
    openRequests.putAll(initialRequests);
    openRequests.putAll(activeRequests);
    openRequests.putAll(quotedRequests);
    openRequests.putAll(acceptedRequests);
    return openRequests;
  }

  public static Map getAllClosedRequests() {
    return instance._getAllClosedRequests();
  }

  protected Map _getAllClosedRequests() {
    // Unlike the per-state getters, this returns a fresh map, so callers can change it without
    // touching the tracked state.
    Map closedRequests = new LinkedHashMap();
    closedRequests.putAll(verifiedRequests);
    closedRequests.putAll(declinedRequests);
    closedRequests.putAll(cancelledRequests);
    closedRequests.putAll(expiredRequests);
    return closedRequests;
  }

  public static Map getInitialRequests() {
    return instance._getInitialRequests();
  }

  protected Map _getInitialRequests() {
    // Returns the live map, so later state changes show through it.
    return initialRequests;
  }

  public static Map getActiveRequests() {
    return instance._getActiveRequests();
  }

  protected Map _getActiveRequests() {
    return activeRequests;
  }

  public static Map getQuotedRequests() {
    return instance._getQuotedRequests();
  }

  protected Map _getQuotedRequests() {
    return quotedRequests;
  }

  public static Map getAcceptedRequests() {
    return instance._getAcceptedRequests();
  }

  protected Map _getAcceptedRequests() {
    return acceptedRequests;
  }

  public static Map getVerifiedRequests() {
    return instance._getVerifiedRequests();
  }

  protected Map _getVerifiedRequests() {
    // Returns the live closed map; after clear, a caller holding it keeps the old map, which no
    // longer receives entries.
    return verifiedRequests;
  }

  public static Map getDeclinedRequests() {
    return instance._getDeclinedRequests();
  }

  protected Map _getDeclinedRequests() {
    return declinedRequests;
  }

  public static Map getExpiredRequests() {
    return instance._getExpiredRequests();
  }

  protected Map _getExpiredRequests() {
    return expiredRequests;
  }

  public static Map getCancelledRequests() {
    return instance._getCancelledRequests();
  }

  protected Map _getCancelledRequests() {
    return cancelledRequests;
  }

  public static int[] getSize() {
    return instance._getSize();
  }

  protected int[] _getSize() {
    // Index order, shared with getProcessingTime: initial, active, quoted, accepted, verified,
    // declined, expired, cancelled. The first four are reset to 0 each time the calculator's wait
    // ends, then recomputed.
    return new int[]{lastInitialSize, lastActiveSize, lastQuotedSize, lastAcceptedSize, lastVerifiedSize,
        lastDeclinedSize, lastExpiredSize, lastCancelledSize};
  }

  public static double[] getProcessingTime() {
    return instance._getProcessingTime();
  }

  protected double[] _getProcessingTime() {
    // Each average is rounded to whole milliseconds; Math.round yields a long, widened back to
    // double in the array.
    return new double[]{Math.round(initialWT), Math.round(activeWT), Math.round(quotedWT), Math.round(acceptedWT), Math.round(verifiedPT),
        Math.round(declinedPT), Math.round(expiredPT), Math.round(cancelledPT)};
  }

  /**
   * Exceptions are swallowed, including the NullPointerException when the request is not in any
   * map the event looks in, so that event is dropped.
   */
  public static void updateRequestEvent(Request request, String event) {
    try {
	  if (isEnabled) {
        instance._updateRequestEvent(request, event);
	  }
    } catch (Exception e) {}
  }
  
  /**
   * Locking on the request lets only one thread move a given request's timestamp map at a time.
   * The nested locks on this make writes to the closed LinkedHashMaps exclusive with a calculator
   * pass and with _clear. Event names match case-insensitively, and an unknown event changes
   * nothing.
   */
  protected void _updateRequestEvent(Request request, String event) {
    synchronized (request) {
	  Map eventTimes;
	  // ACTIVE is taken only from initial, with no fallback.
	  if (event.equalsIgnoreCase(ISCommonConstants.REQUEST_STATE_ACTIVE)) {
	    eventTimes = (LinkedHashMap) initialRequests.remove(request.getTransactionID());
        eventTimes.put(ISCommonConstants.REQUEST_STATE_ACTIVE, Long.valueOf(System.currentTimeMillis()));
        activeRequests.put(request.getTransactionID(), eventTimes);
      } else if (event.equalsIgnoreCase(ISCommonConstants.REQUEST_STATE_QUOTED)) {
        // QUOTED may follow ACTIVE or come straight from INIT, so the active map is tried first.
        eventTimes = (LinkedHashMap) activeRequests.remove(request.getTransactionID());
        if (eventTimes == null) {
          eventTimes = (LinkedHashMap) initialRequests.remove(request.getTransactionID());
        }
        eventTimes.put(ISCommonConstants.REQUEST_STATE_QUOTED, Long.valueOf(System.currentTimeMillis()));
        quotedRequests.put(request.getTransactionID(), eventTimes);
      } else if (event.equalsIgnoreCase(ISCommonConstants.REQUEST_STATE_ACCEPTED)) {
        eventTimes = (LinkedHashMap) quotedRequests.remove(request.getTransactionID());
        eventTimes.put(ISCommonConstants.REQUEST_STATE_ACCEPTED, Long.valueOf(System.currentTimeMillis()));
        acceptedRequests.put(request.getTransactionID(), eventTimes);
      } else if (event.equalsIgnoreCase(ISCommonConstants.REQUEST_STATE_EXECUTED)) {
        // EXECUTED moves an accepted request to verified; the calculator later measures EXECUTED
        // minus ACCEPTED.
        eventTimes = (LinkedHashMap) acceptedRequests.remove(request.getTransactionID());
        eventTimes.put(ISCommonConstants.REQUEST_STATE_EXECUTED, Long.valueOf(System.currentTimeMillis()));
        synchronized (this) {
          verifiedRequests.put(request.getTransactionID(), eventTimes);
        }
      } else if (event.equalsIgnoreCase(ISCommonConstants.REQUEST_STATE_DECLINED)) {
        // DECLINED comes from accepted or straight from initial, which is why the calculator falls
        // back to INIT when ACCEPTED is absent.
        eventTimes = (LinkedHashMap) acceptedRequests.remove(request.getTransactionID());
        if (eventTimes == null) {
          eventTimes = (LinkedHashMap) initialRequests.remove(request.getTransactionID());
        }
        eventTimes.put(ISCommonConstants.REQUEST_STATE_DECLINED, Long.valueOf(System.currentTimeMillis()));
        synchronized (this) {
          declinedRequests.put(request.getTransactionID(), eventTimes);
        }
      } else if (event.equalsIgnoreCase(ISCommonConstants.REQUEST_STATE_EXPIRED)) {
        // EXPIRED looks in quoted, then active, then initial; a request already accepted is not
        // searched, so the put below throws and the event is dropped.
        eventTimes = (LinkedHashMap) quotedRequests.remove(request.getTransactionID());
        if (eventTimes == null) {
          eventTimes = (LinkedHashMap) activeRequests.remove(request.getTransactionID());
        }
        if (eventTimes == null) {
          eventTimes = (LinkedHashMap) initialRequests.remove(request.getTransactionID());
        }
        eventTimes.put(ISCommonConstants.REQUEST_STATE_EXPIRED, Long.valueOf(System.currentTimeMillis()));
        synchronized (this) {
          expiredRequests.put(request.getTransactionID(), eventTimes);
        }
      } else if (event.equalsIgnoreCase(ISCommonConstants.REQUEST_STATE_CANCELLED)) {
        // Same lookup order as EXPIRED, with the same outcome for accepted requests.
        eventTimes = (LinkedHashMap) quotedRequests.remove(request.getTransactionID());
        if (eventTimes == null) {
          eventTimes = (LinkedHashMap) activeRequests.remove(request.getTransactionID());
        }
        if (eventTimes == null) {
          eventTimes = (LinkedHashMap) initialRequests.remove(request.getTransactionID());
        }
        eventTimes.put(ISCommonConstants.REQUEST_STATE_CANCELLED, Long.valueOf(System.currentTimeMillis()));
        synchronized (this) {
          cancelledRequests.put(request.getTransactionID(), eventTimes);
        }
      }
    }
  }

  /**
   * Takes the class lock, then the instance lock inside _clear, so it waits for a pass in progress
   * but can run while the calculator waits, since wait releases the monitor.
   */
  public synchronized static void clear() {
    instance._clear();
  }

  /**
   * Only closed requests are dropped. Their counters are reset here, so the calculator restarts
   * the closed averages on its next pass.
   */
  protected synchronized void _clear() {
    // New maps rather than clear(), so maps handed out earlier by the getters keep their contents.
    verifiedRequests = new LinkedHashMap();
    declinedRequests = new LinkedHashMap();
    expiredRequests = new LinkedHashMap();
    cancelledRequests = new LinkedHashMap();
    lastVerifiedSize = 0;
    lastDeclinedSize = 0;
    lastExpiredSize = 0;
    lastCancelledSize = 0;
  }

  /**
   * Loops forever on the daemon thread; each pass computes under the instance monitor, then waits
   * on that monitor, which releases it for up to 15 seconds.
   */
  private class TimeCalculator implements Runnable {

    public void run() {
      double sumOfTime = 0;
      int size = 0;

      while (true) {
        synchronized (instance) {
          sumOfTime = 0;

          // Open states get an average age in ms, computed as (now × n − sum of entry times) / n.
          // For example, now 1000 with entries at 900 and 960 gives (2000 − 1860) / 2 = 70.
          size = initialRequests.size();
          if (size > 0) {
            // size only guards against emptiness; the array snapshot's length is used from here
            // on, since the concurrent map can change in between.
            Object[] values = initialRequests.values().toArray();
            for (int i = 0; i < values.length; i++) {
              Map eventTimes = (Map) values[i];
              long eventTime = ((Long) eventTimes.get(ISCommonConstants.REQUEST_STATE_INIT)).longValue();
              sumOfTime = sumOfTime + eventTime;
            }

            initialWT = (System.currentTimeMillis() * values.length - sumOfTime) / values.length;
            lastInitialSize = values.length;
          }
          sumOfTime = 0;

          size = activeRequests.size();
          if (size > 0) {
            Object[] values = activeRequests.values().toArray();
            for (int i = 0; i < values.length; i++) {
              Map eventTimes = (Map) values[i];
              long eventTime = ((Long) eventTimes.get(ISCommonConstants.REQUEST_STATE_ACTIVE)).longValue();
              sumOfTime = sumOfTime + eventTime;
            }

            activeWT = (System.currentTimeMillis() * values.length - sumOfTime) / values.length;
            lastActiveSize = values.length;
          }
          sumOfTime = 0;

          size = quotedRequests.size();
          if (size > 0) {
            Object[] values = quotedRequests.values().toArray();
            for (int i = 0; i < values.length; i++) {
              Map eventTimes = (Map) values[i];
              long eventTime = ((Long) eventTimes.get(ISCommonConstants.REQUEST_STATE_QUOTED)).longValue();
              sumOfTime = sumOfTime + eventTime;
            }

            quotedWT = (System.currentTimeMillis() * values.length - sumOfTime) / values.length;
            lastQuotedSize = values.length;
          }
          sumOfTime = 0;

          size = acceptedRequests.size();
          if (size > 0) {
            Object[] values = acceptedRequests.values().toArray();
            for (int i = 0; i < values.length; i++) {
              Map eventTimes = (Map) values[i];
              long eventTime = ((Long) eventTimes.get(ISCommonConstants.REQUEST_STATE_ACCEPTED)).longValue();
              sumOfTime = sumOfTime + eventTime;
            }

            acceptedWT = (System.currentTimeMillis() * values.length - sumOfTime) / values.length;
            lastAcceptedSize = values.length;
          }
          sumOfTime = 0;

          size = verifiedRequests.size();
          // Closed states: only entries added since the last pass are read, at indices from
          // lastVerifiedSize on, which relies on the map's insertion order.
          if (size > lastVerifiedSize) {
            Object[] values = verifiedRequests.values().toArray();
            long acceptedTime = 0;
            long verifiedTime = 0;
            for (int i = lastVerifiedSize; i < values.length; i++) {
              Map eventTimes = (Map) values[i];
              acceptedTime = ((Long) eventTimes.get(ISCommonConstants.REQUEST_STATE_ACCEPTED)).longValue();
              verifiedTime = ((Long) eventTimes.get(ISCommonConstants.REQUEST_STATE_EXECUTED)).longValue();
              sumOfTime = sumOfTime + (verifiedTime - acceptedTime);
            }
            // Running average: the old average weighted by the old count, plus the new durations,
            // over the new count. For example, average 10 over 2 entries plus new durations 4 and
            // 6 gives (20 + 10) / 4 = 7.5.
            verifiedPT = ((verifiedPT * lastVerifiedSize) + (sumOfTime)) / values.length;
            lastVerifiedSize = values.length;
          }
          sumOfTime = 0;

          size = declinedRequests.size();
          if (size > lastDeclinedSize) {
            Object[] values = declinedRequests.values().toArray();
            long declinedTime = 0;
            long acceptedTime = 0;
            long initialTime = 0;
            for (int i = lastDeclinedSize; i < values.length; i++) {
              Map eventTimes = (Map) values[i];
              declinedTime = ((Long) eventTimes.get(ISCommonConstants.REQUEST_STATE_DECLINED)).longValue();
              // Requests declined straight from INIT have no ACCEPTED time, so their duration is
              // measured from INIT.
              if (eventTimes.get(ISCommonConstants.REQUEST_STATE_ACCEPTED) == null) {
                initialTime = ((Long) eventTimes.get(ISCommonConstants.REQUEST_STATE_INIT)).longValue();
                sumOfTime = sumOfTime + (declinedTime - initialTime);
              } else {
                acceptedTime = ((Long) eventTimes.get(ISCommonConstants.REQUEST_STATE_ACCEPTED)).longValue();
                sumOfTime = sumOfTime + (declinedTime - acceptedTime);
              }
            }
            declinedPT = ((declinedPT * lastDeclinedSize) + (sumOfTime)) / values.length;
            lastDeclinedSize = values.length;
          }
          sumOfTime = 0;

          size = expiredRequests.size();
          if (size > lastExpiredSize) {
            Object[] values = expiredRequests.values().toArray();
            long initialTime = 0;
            long expiredTime = 0;
            for (int i = lastExpiredSize; i < values.length; i++) {
              Map eventTimes = (Map) values[i];
              // The expired duration runs from INIT, whatever state the request had reached.
              initialTime = ((Long) eventTimes.get(ISCommonConstants.REQUEST_STATE_INIT)).longValue();
              expiredTime = ((Long) eventTimes.get(ISCommonConstants.REQUEST_STATE_EXPIRED)).longValue();
              sumOfTime = sumOfTime + (expiredTime - initialTime);
            }
            expiredPT = ((expiredPT * lastExpiredSize) + (sumOfTime)) / values.length;
            lastExpiredSize = values.length;
          }
          sumOfTime = 0;

          size = cancelledRequests.size();
          if (size > lastCancelledSize) {
            Object[] values = cancelledRequests.values().toArray();
            long initialTime = 0;
            long cancelledTime = 0;
            for (int i = lastCancelledSize; i < values.length; i++) {
              Map eventTimes = (Map) values[i];
              // Cancelled durations also run from INIT.
              initialTime = ((Long) eventTimes.get(ISCommonConstants.REQUEST_STATE_INIT)).longValue();
              cancelledTime = ((Long) eventTimes.get(ISCommonConstants.REQUEST_STATE_CANCELLED)).longValue();
              sumOfTime = sumOfTime + (cancelledTime - initialTime);
            }
            cancelledPT = ((cancelledPT * lastCancelledSize) + (sumOfTime)) / values.length;
            lastCancelledSize = values.length;
          }

          try {
            // Nothing shown calls notify, so this returns after about 15 seconds unless woken
            // early; an interrupt lands in the catch below and skips the resets.
            instance.wait(15000);
            // Open counts and ages are zeroed before the next pass, so a state whose map is then
            // empty, which that pass skips, reports 0 rather than a stale value.
            lastInitialSize = 0;
            lastActiveSize = 0;
            lastQuotedSize = 0;
            lastAcceptedSize = 0;

            initialWT = 0.0;
            activeWT = 0.0;
            quotedWT = 0.0;
            acceptedWT = 0.0;

            // A closed map holding fewer entries than its counter, for example a counter of 5 with
            // 2 entries, resets all four counters to 0. Weight 0 then discards each old average on
            // the next pass, which folds in every entry afresh.
            if (lastVerifiedSize > verifiedRequests.size()
                || lastDeclinedSize > declinedRequests.size()
                || lastExpiredSize > expiredRequests.size()
                || lastCancelledSize > cancelledRequests.size()) {
              lastVerifiedSize = 0;
              lastDeclinedSize = 0;
              lastExpiredSize = 0;
              lastCancelledSize = 0;
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * This method sets the isEnabled status of the class
   *
   * @param isISRFSMonitorEnabled - the new flag
   */
  public static void setStatus(boolean isISRFSMonitorEnabled) {
	try {
       // Only flips the flag; requests already tracked stay in their maps and the calculator keeps
       // running.
       isEnabled = isISRFSMonitorEnabled;
	} catch (Exception e) {}
  }
}
