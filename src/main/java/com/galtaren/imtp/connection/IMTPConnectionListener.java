package com.galtaren.imtp.connection;

/**
 * The Interface IMTPConnectionListener.
 * <p/>
 * IMTPConnectionListeners can be attached to IMTPConnection
 * <p/>
 * and called back to inform of the connection state/event changes.
 *
 */
public interface IMTPConnectionListener {

    /**
     * Notify connection event.
     *
     * @param connection the connection
     * @param event      the event
     */
    void notifyConnectionEvent(IMTPConnection connection, ConnectionEvent event);

    /**
     * The Enum ConnectionEventType.
     */
    enum ConnectionEventType {

        /**
         * The connection state has changed.
         */
        STATE_CHANGED;
    }

    /**
     * The Class ConnectionEvent.
     *
     * <p>
     * When the connection notifies, it populates the type and the corresponding payload.
     * <p/>
     * Ex: ConnectionEventType.STATE_CHANGED -> Payload = ConnectionState.CONNECTED
     *
     */
    class ConnectionEvent {

        /** The type. */
        public final ConnectionEventType type;

        /** The payload. */
        public final Object payload;

        /**
         * Instantiates a new connection event.
         *
         * @param payload the payload
         * @param type    the type
         */
        public ConnectionEvent(Object payload, ConnectionEventType type) {
            // The payload comes before the type. For STATE_CHANGED the payload is the new
            // ConnectionState, so receivers cast it.
            this.payload = payload;
            this.type = type;
        }


        @Override
        public String toString() {
            // Both type and payload are printed, so the payload's own toString appears in log
            // lines.
            final StringBuilder sb = new StringBuilder();
            sb.append("ConnectionEvent");
            sb.append("{type=").append(type);
            sb.append(", payload=").append(payload);
            sb.append('}');
            return sb.toString();
        }
    }
}
