package com.galtaren.imtp.session;

/**
 * Used by clients to listen to Session Events.
 *
 */
public interface IMTPSessionListener {
	
	/**
	 * Notifies registered listeners about Events happening in a particular Session.
	 * @param session the session from where the event was generated.
	 * @param event the object containing information about the event.
	 */
	void notifySessionEvent(IMTPSession session, SessionEvent event);
	
	/**
	 * Event containing information about any updates on an IMTP Session
	 */
	public static class SessionEvent {
		/**
		 * The type of session event
		 */
		public final SessionEventType type;
		/**
		 * Any corresponding data associated with the event.
		 */
		public final Object payload;

		/**
		 * Arguments are payload first, then type, the reverse of the field order.
		 */
		public SessionEvent(Object payload, SessionEventType type) {
			this.payload = payload;
			this.type = type;
		}

		/**
		 * Renders like SessionEvent{type=STATE_CHANGED, payload=...}.
		 */
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("SessionEvent");
			sb.append("{type=").append(type);
			sb.append(", payload=").append(payload);
			sb.append('}');
			return sb.toString();
		}
	}
	
	/**
	 * Enum containing all the Session Event types.
	 *
	 */
	public enum SessionEventType {
		/**
		 * Indicates that the Session state has been changed.
		 * @see com.galtaren.imtp.session.IMTPSession.SessionState
		 */
		STATE_CHANGED;
	}
	
}
