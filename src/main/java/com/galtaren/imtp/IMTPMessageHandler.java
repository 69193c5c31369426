/*
 * Contract for a handler that is initialised, reports its peer, sends IMTP messages and holds one
 * registered receiver.
 */
package com.galtaren.imtp;

import com.galtaren.imtp.message.IMTPMessage;

import java.io.IOException;

public interface IMTPMessageHandler {

	void init() ;

	String getPeerInfo();

	boolean registerReceiver(IMTPMessageReceiver messageReceiver);

	IMTPMessageReceiver getRegisteredReceiver();

	void sendMessage(IMTPMessage imtpMsg) throws IOException;

}
