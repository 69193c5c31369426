/*
 * Gap-fill reset carrying the current and the next sequence numbers.
 */
package com.galtaren.imtp.message;

public interface SequenceResetGapFill extends IMTPMessage, PoolableMessage {

	public long getCurrentMsgSeqNum();
	public long getNextMsgSeqNum();
}
