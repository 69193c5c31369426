package com.galtaren.imtp.message;

/**
 * Mutable gap-fill message whose constructor takes current then next; toString prints them in the
 * opposite order.
 */
public class SequenceResetGapFillC extends BaseIMTPMessage implements SequenceResetGapFill {

	private long nextMsgSeqNum;
	private long currentMsgSeqNum;

    public SequenceResetGapFillC() { super(IMTPMessageType.SeqReset_GapFill); }
    /**
     * For new SequenceResetGapFillC(5, 9), currentMsgSeqNum is 5 and nextMsgSeqNum is 9.
     */
    public SequenceResetGapFillC(long currentMsgSeqNum, long nextMsgSeqNum) {
        super(IMTPMessageType.SeqReset_GapFill);
        this.nextMsgSeqNum = nextMsgSeqNum;
        this.currentMsgSeqNum = currentMsgSeqNum;
    }

    /**
     * Both sequence numbers become -1 after the base reset.
     */
    @Override
    public void reset() {
        super.reset();
        this.nextMsgSeqNum = -1;
        this.currentMsgSeqNum = -1;
    }

    public void setNextMsgSeqNum(long nextMsgSeqNum) {
	    this.nextMsgSeqNum = nextMsgSeqNum;
	}
	@Override
    public long getNextMsgSeqNum() {
		return nextMsgSeqNum;
	}

    public void setCurrentMsgSeqNum(long currentMsgSeqNum) {
        this.currentMsgSeqNum = currentMsgSeqNum;
    }
	@Override
    public long getCurrentMsgSeqNum() {
		return currentMsgSeqNum;
	}

	/**
	 * The (5, 9) example prints "{nextMsgSeqNum=9, currentMsgSeqNum=5}" after the base text.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder(super.toString());
		sb.append("{nextMsgSeqNum=").append(nextMsgSeqNum);
		sb.append(", currentMsgSeqNum=").append(currentMsgSeqNum);
		sb.append('}');
		return sb.toString();
	}
}
