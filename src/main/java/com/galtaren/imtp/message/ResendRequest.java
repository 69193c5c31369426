/*
 * Request to resend the messages between two sequence numbers.
 */
package com.galtaren.imtp.message;

public interface ResendRequest extends IMTPMessage, PoolableMessage {

	public long getBeginSeqNumber();
	public long getEndSeqNumber();
}
