/*
 * Declares how a session's sequence numbers are saved and restored, with SessionPersistState as
 * the immutable pair that loadSession returns.
 */
package com.galtaren.imtp.persistence;

import java.io.IOException;

public interface IMTPSessionPersistStore {

    static class SessionPersistState {
        public final long lastSentMsgSeqNum;
        public final long lastExecutedMsgSeqNum;

        /**
         * Arguments come executed first and sent second, the reverse of the field order; swapping
         * them silently mixes up the two numbers.
         */
        public SessionPersistState(long lastExecutedMsgSeqNum, long lastSentMsgSeqNum) {
            this.lastExecutedMsgSeqNum = lastExecutedMsgSeqNum;
            this.lastSentMsgSeqNum = lastSentMsgSeqNum;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append("SessionPersistState");
            sb.append("{lastSentMsgSeqNum=").append(lastSentMsgSeqNum);
            sb.append(", lastExecutedMsgSeqNum=").append(lastExecutedMsgSeqNum);
            sb.append('}');
            return sb.toString();
        }
    }

    void persistSession() throws IOException;
    void persistLastSentMsgSeqNum() throws IOException;
    void persistLastExecutedMsgSeqNum() throws IOException;
    SessionPersistState loadSession() throws IOException;
    void shutdown() throws IOException;

}
