/*
 * Heartbeat message carrying two sequence counters alongside the base ids and buffer; the
 * protected constructor lets a subclass reuse it under a different message type, and the
 * two-argument constructor fills both counters.
 */
package com.galtaren.imtp.message;

public class HeartbeatC extends BaseIMTPMessage implements Heartbeat {

    private long lastMsgProcessedSeqNum;
    private long lastMsgSentSeqNum;

    public HeartbeatC() {
        this(IMTPMessageType.Heartbeat);
    }

    protected HeartbeatC(IMTPMessageType type) {
        super(type);
    }

    public HeartbeatC(long lastMsgProcessedSeqNum, long lastMsgSentSeqNum) {
        this();
        this.lastMsgProcessedSeqNum = lastMsgProcessedSeqNum;
        this.lastMsgSentSeqNum = lastMsgSentSeqNum;
    }

    /**
     * After reset both counters read -1, whereas the no-argument constructor leaves them at 0.
     */
    @Override
    public void reset() {
        super.reset();
        lastMsgProcessedSeqNum = -1;
        lastMsgSentSeqNum = -1;
    }

    public void setLastMsgProcessedSeqNum(long lastMsgProcessedSeqNum) {
        this.lastMsgProcessedSeqNum = lastMsgProcessedSeqNum;
    }

    public long getLastMsgProcessedSeqNum() {
        return lastMsgProcessedSeqNum;
    }

    public void setLastMsgSentSeqNum(long lastMsgSentSeqNum) {
        this.lastMsgSentSeqNum = lastMsgSentSeqNum;
    }

    public long getLastMsgSentSeqNum() {
        return lastMsgSentSeqNum;
    }

    @Override
    public String toString() {
        // Appends to the base format, e.g. HeartbeatC{messageId='h1',
        // refMessageId='null'}{lastMsgProcessedSeqNum=7, lastMsgSentSeqNum=9}.
        final StringBuilder sb = new StringBuilder(super.toString());
        sb.append("{lastMsgProcessedSeqNum=").append(lastMsgProcessedSeqNum);
        sb.append(", lastMsgSentSeqNum=").append(lastMsgSentSeqNum);
        sb.append('}');
        return sb.toString();
    }
}
