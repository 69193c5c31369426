package com.galtaren.imtp.connection;

/**
 * The Interface IMTPServiceListener.
 * <p/>
 * Any object can register with a service.
 * <p/>
 * Based on the event, the service then notifies the listeners who are interested in.
 *
 */
public interface IMTPServiceListener {

    /**
     * Notify imtp service state changed.
     *
     * @param service the service
     * @param event   the event
     */
    void notifyIMTPServiceEvent(IMTPService service, IMTPServiceEvent event);

    /**
     * The Enum IMTPServiceEventType.
     */
    enum IMTPServiceEventType {
        /** Connection Established. **/
        CONNECTION_ESTABLISHED,
        /** ConnectionActivated. **/
        CONNECTION_ACTIVATED;
    }

    /**
     * The Class IMTPServiceEvent.
     */
    class IMTPServiceEvent {

        /** The type. */
        public final IMTPServiceEventType type;

        /** The payload. */
        public final Object payload;

        /**
         * Instantiates a new iMTP service event.
         *
         * @param payload the payload
         * @param type    the type
         */
        public IMTPServiceEvent(Object payload, IMTPServiceEventType type) {
            // The payload comes before the type.
            this.payload = payload;
            this.type = type;
        }


        @Override
        public String toString() {
            // The payload is left out, so logged events show only their type.
            final StringBuilder sb = new StringBuilder();
            sb.append("IMTPServiceEvent");
            sb.append("{type=").append(type);
            sb.append('}');
            return sb.toString();
        }
    }

}
