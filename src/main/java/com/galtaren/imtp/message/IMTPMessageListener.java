/*
 * Callback contract for message events; each event pairs a type, of which FUTURE_DONE is the only
 * one declared, with an untyped payload passed alongside the message.
 */
package com.galtaren.imtp.message;

public interface IMTPMessageListener {
	public enum IMTPMessageEventType {
		FUTURE_DONE
	}
	public class IMTPMessageEvent {
	    public final IMTPMessageEventType type;
	    public final Object payload;

        public IMTPMessageEvent(Object payload, IMTPMessageEventType type) {
            this.payload = payload;
            this.type = type;
        }
        
	}
	public void notifyIMTPMessageEvent(IMTPMessage message, IMTPMessageEvent event); 
}
