/*
 * HeartbeatC subclass that differs only by passing TestRequest as its type.
 */
package com.galtaren.imtp.message;

public class TestRequestC extends HeartbeatC implements TestRequest {

	public TestRequestC() { super(IMTPMessageType.TestRequest); }
}
