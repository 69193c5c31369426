/*
 * Single-method callback that accepts an IMTPMessage through messageReceived.
 */
package com.galtaren.imtp;

import com.galtaren.imtp.message.IMTPMessage;

public interface IMTPMessageReceiver {
	void messageReceived(IMTPMessage msg) ;
}
