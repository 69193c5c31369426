/*
 * Logout message carrying a single reason string; reset clears it.
 */
package com.galtaren.imtp.message;

public class LogoutC extends BaseIMTPMessage implements Logout {

	private String logoutReason;

    public LogoutC() { super(IMTPMessageType.Logout); }

    /**
     * Chains to this() so the Logout type is set before the reason is stored.
     */
    public LogoutC(String logoutReason) {
        this();
        this.logoutReason = logoutReason;
    }

    /**
     * Clears the reason after the base reset, so a reused object starts with no reason.
     */
    @Override
    public void reset() {
        super.reset();
        this.logoutReason = null;
    }

	@Override
    public String getLogoutReason() {
		return logoutReason;
	}

    public void setLogoutReason(String logoutReason) {
	    this.logoutReason = logoutReason;
	}

	/**
	 * A null reason prints as "{logoutReason='null'}".
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder(super.toString());
		sb.append("{logoutReason='").append(logoutReason).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
