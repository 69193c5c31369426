package com.galtaren.imtp.message;

/**
 * Mutable resend request holding a begin and an end sequence number; reset sets both to -1.
 */
public class ResendRequestC extends BaseIMTPMessage implements ResendRequest {

	private long beginSeqNumber;
	private long endSeqNumber;

    /**
     * Calls this() first so the ResendRequest type is set by the no-arg constructor before the
     * bounds are stored.
     */
    public ResendRequestC(long beginSeqNumber, long endSeqNumber) {
        this();
        this.beginSeqNumber = beginSeqNumber;
        this.endSeqNumber = endSeqNumber;
    }

    /**
     * -1 marks both bounds as unset after the base reset.
     */
    @Override
    public void reset() {
        super.reset();
        this.beginSeqNumber = -1;
        this.endSeqNumber = -1;
    }

    public ResendRequestC() {
	    super(IMTPMessageType.ResendRequest);
	}

	@Override
    public long getBeginSeqNumber() {
	    return beginSeqNumber;
	}

    public void setBeginSeqNumber(long beginSeqNumber) {
		this.beginSeqNumber = beginSeqNumber;
	}

	@Override
    public long getEndSeqNumber() {
	    return endSeqNumber;
	}

    public void setEndSeqNumber(long endSeqNumber) {
		this.endSeqNumber = endSeqNumber;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder(super.toString());
		sb.append("{beginSeqNumber=").append(beginSeqNumber);
		sb.append(", endSeqNumber=").append(endSeqNumber);
		sb.append('}');
		return sb.toString();
	}
}
