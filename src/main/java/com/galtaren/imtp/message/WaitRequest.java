/*
 * Request that carries an integer wait interval count.
 */
package com.galtaren.imtp.message;

public interface WaitRequest extends IMTPMessage, PoolableMessage {
	public int getWaitNumInterval();
}
