/*
 * HeartbeatC subclass that differs only by passing SessionReset as its type.
 */
package com.galtaren.imtp.message;

public class SessionResetC extends HeartbeatC implements SessionReset {

    public SessionResetC() { super(IMTPMessageType.SessionReset); }
}
