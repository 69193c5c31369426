/*
 * Partial IMTPMessageHandler that keeps a single receiver; each registerReceiver call replaces the
 * previous one and always reports success.
 */
package com.galtaren.imtp;

public abstract class BaseIMTPMessageHandler implements IMTPMessageHandler {

	private IMTPMessageReceiver receiver;

	public boolean registerReceiver(IMTPMessageReceiver messageReceiver) {
		this.receiver = messageReceiver;
		return true;
	}

	public IMTPMessageReceiver getRegisteredReceiver() {
		return receiver;
	}
}
