/*
 * Callback contract for futures: notifyIMTPFutureEvent gets the future and an event whose type is
 * FUTURE_DONE, the only defined type, with IMTPFutureC passing itself as payload.
 */
package com.galtaren.imtp.future;

public interface IMTPFutureListener {

    public enum IMTPFutureEventType {

        FUTURE_DONE
        ;
    }

    public class IMTPFutureEvent {

        final public IMTPFutureEventType type;
        final public Object payload;

        public IMTPFutureEvent(Object payload, IMTPFutureEventType type) {
            this.payload = payload;
            this.type = type;
        }
    }

    void notifyIMTPFutureEvent(IMTPFuture future, IMTPFutureEvent event);
}
