/*
 * Mutable logon message that the factory fills from configuration. It prints its fields after the
 * base class's text and can copy session parameters from another Logon.
 */
package com.galtaren.imtp.message;

public class LogonC extends BaseIMTPMessage implements Logon {

	private int heartbeatTimeInterval;
	private long waitInterval;
	private String initiatorId;
	private String acceptorId;
	private String version;

    public LogonC() { super(IMTPMessageType.Logon); }
    /**
     * Chains to the no-arg constructor to fix the message type; version is not taken here and
     * stays null until setVersion.
     */
    public LogonC(int heartbeatTimeInterval, long waitInterval, String initiatorId, String acceptorId) {
        this();
        this.heartbeatTimeInterval = heartbeatTimeInterval;
        this.waitInterval = waitInterval;
        this.initiatorId = initiatorId;
        this.acceptorId = acceptorId;
    }
    /**
     * Numeric fields become -1 and ids null, so a reused object does not carry the previous
     * logon's values.
     */
    @Override
    public void reset() {
        super.reset();
        this.heartbeatTimeInterval = -1;
        this.waitInterval = -1;
        this.initiatorId = null;
        this.acceptorId = null;
    }

    public void setHeartbeatTimeInterval(int heartbeatTimeInterval) {
    	this.heartbeatTimeInterval = heartbeatTimeInterval;
    }

	@Override
    public int getHeartbeatTimeInterval() {
		return heartbeatTimeInterval;
	}
	
    public void setWaitInterval(long waitInterval) {
	    this.waitInterval = waitInterval;
	}

    @Override
    public long getWaitInterval() {
        return waitInterval;
    }

    public void setInitiatorId(String initiatorId) {
	    this.initiatorId = initiatorId;
	}

    @Override
    public String getInitiatorId() {
        return initiatorId;
    }
    public void setAcceptorId(String acceptorId) {
	    this.acceptorId = acceptorId;
	}

    @Override
    public String getAcceptorId() {
        return acceptorId;
    }

	@Override
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Null strings print literally; with no version set, the output ends with "version='null'}".
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder(super.toString());
		sb.append("{heartbeatTimeInterval=").append(heartbeatTimeInterval);
		sb.append(", waitInterval=").append(waitInterval);
		sb.append(", initiatorId='").append(initiatorId).append('\'');
		sb.append(", acceptorId='").append(acceptorId).append('\'');
		sb.append(", version='").append(version).append('\'');
		sb.append('}');
		return sb.toString();
	}

    /**
     * Copies the four session parameters only; version and anything held in BaseIMTPMessage, such
     * as the message id, keep their current values.
     */
    public void copy(Logon in) {
        this.heartbeatTimeInterval = in.getHeartbeatTimeInterval();
        this.waitInterval = in.getWaitInterval();
        this.initiatorId = in.getInitiatorId();
        this.acceptorId = in.getAcceptorId();
    }
}
