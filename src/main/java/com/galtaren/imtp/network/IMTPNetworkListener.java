package com.galtaren.imtp.network;

public interface IMTPNetworkListener {
  
	/**
	 * Event to report any IMTP Network event.
	 * For e.g. notification that the connection has been established, or lost, or unable to even connect.
	 **/
  void notifyIMTPNetworkEvent(IMTPNetworkHandler behaviour, IMTPNetworkEvent event);

	/**
	 * Immutable event. For STATE_CHANGED the payload is an IMTPNetworkHandler.IMTPNetworkState.
	 */
	public class IMTPNetworkEvent {
		public final IMTPNetworkEventType type;
		public final Object payload;
		
		/**
		 * Note the argument order: payload first, then type.
		 */
		public IMTPNetworkEvent(Object payload, IMTPNetworkEventType type) {
			this.payload = payload;
			this.type = type;
		}
	}
  
  public enum IMTPNetworkEventType {
		/**
		 * This is triggered after a Network Event such as connection established/failed/lost.
		 * The payload in the event should be of type IMTPNetworkHandler.IMTPNetworkState
		 */
		STATE_CHANGED
	}

}
