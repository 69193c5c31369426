/*
 * Logout message exposing a reason string; the fields below are implicitly public static final
 * reason texts for callers to use.
 */
package com.galtaren.imtp.message;

public interface Logout extends IMTPMessage, PoolableMessage {
    public String LOGOUT_PREFIX_NORMAL_LOGOUT = "Shutdown";
    public String LOGOUT_PREFIX_UNATHENTICATED_LOGON = "Unauthenticated Logon from User:";
    public String LOGOUT_PREFIX_TEST_FAILURE = "Failure to respond to Test Messages.";
    public String LOGOUT_PREFIX_HEARTBEAT_FAILURE = "Failure to send Heartbeats";
    public String LOGOUT_PREFIX_MSG_SEQ_FAILURE = "Out of sequence message received.";
    public String LOGOUT_PREFIX_LOGON_FAILURE = "Failed to Logon.";
    public String LOGOUT_PREFIX_INTERNAL_FAILURE = "Internal Failure.";
    public String LOGOUT_PREFIX_SESSION_FAILURE = "Session Failure.";

	public String getLogoutReason();
}
