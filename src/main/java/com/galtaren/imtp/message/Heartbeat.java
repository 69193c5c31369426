/*
 * Heartbeat message contract exposing the last processed and last sent sequence numbers, with
 * pooling.
 */
package com.galtaren.imtp.message;

public interface Heartbeat extends IMTPMessage, PoolableMessage {

    long getLastMsgProcessedSeqNum();

    long getLastMsgSentSeqNum();
}
