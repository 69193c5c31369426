package com.galtaren.spaces;

/**
 * An event on a space value, handed to the metrics listeners by the Spaces host.
 */
public interface SpaceValueEvent {

    SpaceValueEventTimes getSpaceValueEventTimes();

    /**
     * The System.nanoTime() stamps of the event's stages.
     */
    interface SpaceValueEventTimes {

        long getStartTime();

        long getEndTime();

        long getSrlzStartTime();

        long getSrlzEndTime();

        long getBufferInsertTime();

        long getBufferRetrievalTime();

        long getHandleStartTime();

        long getHandleEndTime();

        long getPersistenceStartTime();

        long getPersistenceEndTime();

        long getNotificationStartTime();

        long getNotificationEndTime();
    }
}
