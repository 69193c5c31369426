package com.galtaren.spaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

public class DefaultSpacesMetricsListenerTest {

    @Test
    public void processRecordsTheEventsDurationsWithTheServerName() throws Exception {
        List<String> logged = new ArrayList<String>();
        Logger.getLogger(DefaultSpacesMetricsListener.class).addAppender(new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                logged.add(event.getRenderedMessage());
            }

            public void close() {
            }

            public boolean requiresLayout() {
                return false;
            }
        });
        long ms = 1000000L;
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
        assertTrue(line, line.endsWith(", vs=VS1, host=" + DefaultSpacesMetricsListener.LOCAL_HOST_NAME
                + ", ttlT=90, srlzT=2, rBT=4, hndlT=8, prsT=16, ntfT=32}"));
    }
}
