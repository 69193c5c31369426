/*
 * Checks that DefaultSpacesMetricsListener logs one METRICS line for an event, holding the
 * duration of each stage of the event in milliseconds, the virtual server name and the local host
 * name.
 */
package com.galtaren.spaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import static com.galtaren.LogCapture.capture;
import org.junit.Test;

public class DefaultSpacesMetricsListenerTest {

    @Test
    public void processRecordsTheEventsDurationsWithTheServerName() throws Exception {
        List<String> logged = capture(DefaultSpacesMetricsListener.class.getName(), new ArrayList<String>());
        // One millisecond in nanoseconds: the listener reports 90 * ms as ttlT=90, so each time
        // below is given as a multiple of this.
        long ms = 1000000L;
        // Each stage lasts a different power of two (2, 4, 8, 16 and 32 ms), so a stage measured
        // from the wrong pair of times shows as a wrong number; for example rBT is retrieval 7
        // minus insert 3, which gives 4.
        SpaceValueEvent.SpaceValueEventTimes times = new SpaceValueEvent.SpaceValueEventTimes() {
            public long getStartTime() { return 0; }
            public long getEndTime() { return 90 * ms; }
            public long getSrlzStartTime() { return 1 * ms; }
            public long getSrlzEndTime() { return 3 * ms; }
            public long getBufferInsertTime() { return 3 * ms; }
            public long getBufferRetrievalTime() { return 7 * ms; }
            public long getHandleStartTime() { return 7 * ms; }
            public long getHandleEndTime() { return 15 * ms; }
            public long getPersistenceStartTime() { return 15 * ms; }
            public long getPersistenceEndTime() { return 31 * ms; }
            public long getNotificationStartTime() { return 31 * ms; }
            public long getNotificationEndTime() { return 63 * ms; }
        };

        new DefaultSpacesMetricsListener().process(() -> times);

        assertEquals(1, logged.size());
        String line = logged.get(0);
        assertTrue(line, line.startsWith("METRICS {id="));
        // ttlT is end minus start, 90 - 0; VS1 is the virtual server name the ServerMBeanC test
        // reads when no system property is set.
        assertTrue(line, line.endsWith(", vs=VS1, host=" + DefaultSpacesMetricsListener.LOCAL_HOST_NAME
                + ", ttlT=90, srlzT=2, rBT=4, hndlT=8, prsT=16, ntfT=32}"));
    }
}
