/*
 * Mutable wait request with one int field, set by the factory and cleared by reset.
 */
package com.galtaren.imtp.message;

public class WaitRequestC extends BaseIMTPMessage implements WaitRequest {

	private int waitNumInterval;
	
	public WaitRequestC(){ super(IMTPMessageType.WaitRequest); }

    /**
     * -1 marks the interval as unset after the base reset.
     */
    @Override
    public void reset() {
        super.reset();
        this.waitNumInterval = -1;
    }

	@Override
    public int getWaitNumInterval() {
		return waitNumInterval;
	}

    public void setWaitNumInterval(int waitNumInterval) {
		this.waitNumInterval = waitNumInterval;
	}

	/**
	 * Appends "{waitNumInterval=N}" to the base text, for example "{waitNumInterval=-1}" after a
	 * reset.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder(super.toString());
		sb.append("{waitNumInterval=").append(waitNumInterval);
		sb.append('}');
		return sb.toString();
	}

}
