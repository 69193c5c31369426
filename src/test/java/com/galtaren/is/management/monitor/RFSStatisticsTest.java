/*
 * Exercises RFSStatistics, which keeps per-state maps of request event times. A calculator, woken
 * on the instance lock, recomputes a size and a mean processing time for each of eight slots. The
 * test registers requests and steps them through events, then overwrites their event times with
 * fixed values while holding the lock, so no pass runs in between. Afterwards it wakes the
 * calculator until the sizes match. In both arrays, slots 4 to 7 are verified, declined, expired
 * and cancelled; slots 0 to 2 count requests still in INIT, ACTIVE and QUOTED.
 */
package com.galtaren.is.management.monitor;

import com.galtaren.finance.dealing.RequestC;
import com.galtaren.is.ISCommonConstants;
import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RFSStatisticsTest {

    /**
     * Registers the request, then applies each event in the given order, so the last event decides
     * which map the request is in.
     */
    private static RequestC request(String txId, String... events) {
        RequestC request = new RequestC();
        request.setTransactionID(txId);
        RFSStatistics.addRequest(request);
        for (String event : events) {
            RFSStatistics.updateRequestEvent(request, event);
        }
        return request;
    }

    /**
     * Replaces two event times in the request's time map with fixed millis so the durations are
     * exact numbers.
     */
    private static void setTimes(Map requests, String txId, String event1, long time1, String event2, long time2) {
        Map times = (Map) requests.get(txId);
        times.put(event1, time1);
        times.put(event2, time2);
    }

    /** Wakes the calculator until its figures show the sizes; returns the processing times. */
    private static double[] afterPass(int... sizes) throws InterruptedException {
        // Checks every 50 ms for up to 5 s. The lock is needed both to call notifyAll and to read
        // sizes and times from the same pass; returning inside it yields the times that belong to
        // the matching sizes.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            synchronized (RFSStatistics.instance) {
                if (Arrays.equals(sizes, RFSStatistics.getSize())) {
                    return RFSStatistics.getProcessingTime();
                }
                RFSStatistics.instance.notifyAll();
            }
        }
        // On timeout, the failure message shows the sizes last reported.
        throw new AssertionError("sizes " + Arrays.toString(RFSStatistics.getSize()));
    }

    @Test
    public void countsAndTimesPerStateThenClear() throws Exception {
        // This request is added before statistics are switched on, and both the open count of 2
        // and the later sizes leave it out.
        request("OFF", ISCommonConstants.REQUEST_STATE_ACTIVE);
        RFSStatistics.setStatus(true);
        String active = ISCommonConstants.REQUEST_STATE_ACTIVE, quoted = ISCommonConstants.REQUEST_STATE_QUOTED,
                accepted = ISCommonConstants.REQUEST_STATE_ACCEPTED, executed = ISCommonConstants.REQUEST_STATE_EXECUTED;
        synchronized (RFSStatistics.instance) { // no calculator pass before the times below are set
            request("V1", active, quoted, accepted, executed);
            request("D1", ISCommonConstants.REQUEST_STATE_DECLINED);
            request("E1", active, ISCommonConstants.REQUEST_STATE_EXPIRED);
            request("C1", active, quoted, ISCommonConstants.REQUEST_STATE_CANCELLED);
            request("Q1", active, quoted);
            request("I1");
            // The open requests are I1, still in INIT, and Q1, in QUOTED; the closed ones are V1,
            // D1, E1 and C1.
            assertEquals(2, RFSStatistics.getAllOpenRequests().size());
            assertEquals(4, RFSStatistics.getAllClosedRequests().size());

            long now = System.currentTimeMillis();
            ((Map) RFSStatistics.getInitialRequests().get("I1")).put(ISCommonConstants.REQUEST_STATE_INIT, now - 10000);
            // A verified request is timed from acceptance to execution, so 1040 − 1000 = 40. The
            // other closed states are timed from INIT, giving 30, 500 and 200.
            setTimes(RFSStatistics.getVerifiedRequests(), "V1", accepted, 1000, executed, 1040);
            setTimes(RFSStatistics.getDeclinedRequests(), "D1", ISCommonConstants.REQUEST_STATE_INIT, 1000, ISCommonConstants.REQUEST_STATE_DECLINED, 1030);
            setTimes(RFSStatistics.getExpiredRequests(), "E1", ISCommonConstants.REQUEST_STATE_INIT, 1000, ISCommonConstants.REQUEST_STATE_EXPIRED, 1500);
            setTimes(RFSStatistics.getCancelledRequests(), "C1", ISCommonConstants.REQUEST_STATE_INIT, 1000, ISCommonConstants.REQUEST_STATE_CANCELLED, 1200);
        }
        double[] times = afterPass(1, 0, 1, 0, 1, 1, 1, 1);
        assertTrue(times[0] + " ms in INIT", times[0] >= 10000 && times[0] < 12000);
        assertArrayEquals(new double[] {40, 30, 500, 200}, Arrays.copyOfRange(times, 4, 8), 0);

        // a second verified request: the running mean of 40 and 16
        synchronized (RFSStatistics.instance) {
            request("V2", active, quoted, accepted, executed);
            setTimes(RFSStatistics.getVerifiedRequests(), "V2", accepted, 2000, executed, 2016);
        }
        // Slot 4 now counts 2 requests, with a mean of (40 + 16) / 2 = 28.
        assertEquals(28, afterPass(1, 0, 1, 0, 2, 1, 1, 1)[4], 0);

        // Clearing empties the closed maps, while I1 and Q1 stay open.
        RFSStatistics.clear();
        assertTrue(RFSStatistics.getAllClosedRequests().isEmpty());
        afterPass(1, 0, 1, 0, 0, 0, 0, 0);

        // as many requests close again between a clear and the next pass: the means start over
        synchronized (RFSStatistics.instance) {
            // Each batch closes two verified requests with equal durations, so the verified mean
            // equals the given value.
            closeFive("3", 10, 60, 700, 100);
        }
        afterPass(1, 0, 1, 0, 2, 1, 1, 1);
        synchronized (RFSStatistics.instance) {
            RFSStatistics.clear();
            // Clearing and refilling happen under one lock. The expected 20, 80, 900 and 300 show
            // no trace of the earlier 10, 60, 700 and 100.
            closeFive("4", 20, 80, 900, 300);
        }
        assertArrayEquals(new double[] {20, 80, 900, 300}, Arrays.copyOfRange(afterPass(1, 0, 1, 0, 2, 1, 1, 1), 4, 8), 0);

        // an event name in lower case counts as its state
        request("L1", "active");
        afterPass(1, 1, 1, 0, 2, 1, 1, 1);
    }

    /** Two verified, one declined, one expired and one cancelled request, closed after the given ms. */
    private static void closeFive(String id, long verified, long declined, long expired, long cancelled) {
        String init = ISCommonConstants.REQUEST_STATE_INIT, active = ISCommonConstants.REQUEST_STATE_ACTIVE,
                accepted = ISCommonConstants.REQUEST_STATE_ACCEPTED, executed = ISCommonConstants.REQUEST_STATE_EXECUTED;
        // Each id is a state letter plus the batch suffix, so two batches never share a
        // transaction ID.
        for (String txId : new String[] {"V" + id, "W" + id}) {
            request(txId, active, ISCommonConstants.REQUEST_STATE_QUOTED, accepted, executed);
            setTimes(RFSStatistics.getVerifiedRequests(), txId, accepted, 1000, executed, 1000 + verified);
        }
        request("D" + id, ISCommonConstants.REQUEST_STATE_DECLINED);
        request("E" + id, active, ISCommonConstants.REQUEST_STATE_EXPIRED);
        request("C" + id, active, ISCommonConstants.REQUEST_STATE_CANCELLED);
        setTimes(RFSStatistics.getDeclinedRequests(), "D" + id, init, 1000, ISCommonConstants.REQUEST_STATE_DECLINED, 1000 + declined);
        setTimes(RFSStatistics.getExpiredRequests(), "E" + id, init, 1000, ISCommonConstants.REQUEST_STATE_EXPIRED, 1000 + expired);
        setTimes(RFSStatistics.getCancelledRequests(), "C" + id, init, 1000, ISCommonConstants.REQUEST_STATE_CANCELLED, 1000 + cancelled);
    }
}
