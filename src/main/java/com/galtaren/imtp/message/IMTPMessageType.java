/*
 * Kinds of protocol messages; each concrete message class passes its kind to the base constructor.
 */
package com.galtaren.imtp.message;

public enum IMTPMessageType {
	Logon,
	Logout,
	TestRequest,
	WaitRequest,
	Heartbeat,
	ResendRequest,
	SeqReset_GapFill,
	ApplicationMsg, SessionReset
}
