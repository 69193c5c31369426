/*
 * Tracks the sequence numbers of persistent messages in each direction and drives recovery when
 * they go out of step. A sequence number of -1 marks a non-persistent message and passes every
 * check; a counter at -1 takes the next persistent number it sees as its base. For received
 * messages, processEvent checks application messages against receivedMsgSeqNum. A gap sends a
 * throttled ResendRequest, and an old number without the possible-duplicate flag closes the
 * connection. Inbound ResendRequest, SequenceResetGapFill, SessionReset and Heartbeat messages are
 * handled here and the event is replaced by null. For sent messages, each message must equal or
 * precede the next expected number; a jump ahead closes the connection and throws. Sent
 * ResendRequests rewind the received counter so that the replayed messages are accepted.
 */
package com.galtaren.imtp.protocol;

import com.galtaren.imtp.message.ApplicationMessage;
import com.galtaren.imtp.message.ApplicationMessageC;
import com.galtaren.imtp.message.BaseIMTPMessage;
import com.galtaren.imtp.message.Heartbeat;
import com.galtaren.imtp.message.IMTPApplicationMessage;
import com.galtaren.imtp.message.IMTPMessage;
import com.galtaren.imtp.message.IMTPMessageFactory;
import com.galtaren.imtp.message.ResendRequest;
import com.galtaren.imtp.message.SequenceResetGapFill;
import com.galtaren.imtp.message.SessionReset;
import com.galtaren.imtp.pipeline.IMTPPipeline;
import com.galtaren.imtp.pipeline.IMTPPipelineContext;
import com.galtaren.imtp.pipeline.IMTPPipelineException;
import com.galtaren.imtp.pipeline.IMTPPipelineProcessor;
import com.galtaren.imtp.pipeline.SyncBlockPipelineException;
import com.galtaren.imtp.session.Session;
import com.galtaren.imtp.session.SessionC;
import com.galtaren.is.alerttest.AlertCheckC;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;

import java.io.IOException;

/**
 * <p>
 * IMTP Sequence number Processor. Verifies the sequence numbers of sent and
 * received messages and handles message recovery for the session.
 * 
 */
public class IMTPMessageRecoveryProcessor implements IMTPPipelineProcessor {
	private static final Log log = LogFactory.getLog(IMTPMessageRecoveryProcessor.class);
	/**
	 * Minimum time between two outgoing ResendRequests, so a burst of out-of-order messages
	 * produces one request rather than one per message.
	 */
	private static final long RESEND_REQUEST_GAP_MILLIS = 1000L;
	private Session session;
	/**
	 * Last persistent sequence number sent. All writes happen while holding sentSeqLock, and
	 * volatile makes the value visible to readers that do not take the lock.
	 */
	private volatile long sentMsgSeqNum;
	private final Object sentSeqLock = new Object();
	/**
	 * Last persistent sequence number accepted from the peer; -1 means no base has been set yet.
	 */
	private long receivedMsgSeqNum;
	/**
	 * Time of the last successfully sent ResendRequest; 0 means none has been sent yet.
	 */
	private long lastSentResendRequest;
	private boolean testMode;

	/**
	 * Return the Name of the processor
	 */
	public String getName() {
		return IMTPMessageRecoveryProcessor.class.getSimpleName();
	}

	/**
	 * Initialize the processor using the pipeline context.
	 */
	public void init(IMTPPipelineContext context) {
		this.session = context.getSession();
		// In test mode the alert callbacks for received application messages are skipped.
		this.testMode = context.getConfig().isTestMode(); 
		// Both counters start from the session's stored values, so sequencing continues across
		// reconnects.
		this.sentMsgSeqNum = session.getLastSentMsgSeqNum();
		this.receivedMsgSeqNum = session.getLastExecutedAppMsgSeqNum();
	}

	/**
	 * Handles Message Processing for Message Sequencing, Recovery
	 * 
	 * @throws IMTPPipelineException
	 */
	public IMTPPipeline.IMTPPipelineEvent processEvent(IMTPPipeline.IMTPPipelineEvent event) throws IMTPPipelineException {
		IMTPPipeline.IMTPPipelineEvent result = event;
		final IMTPMessage message;
		switch(event.type) {
			case MESSAGE_RECEIVED:
				message = (IMTPMessage) event.payload;
				if(message instanceof IMTPApplicationMessage) {
					IMTPApplicationMessage appMessage = (IMTPApplicationMessage) message;
					
					if(!testMode) {
						try {
							// A sequence number of -1 marks a non-persistent message, so the two
							// alert keys separate the two kinds.
							if(appMessage.getMessageSeqNumber() == -1L) {
								AlertCheckC.callback("IMTP.Message.NonPersistent.Received");
							} else {
								AlertCheckC.callback("IMTP.Message.Persistent.Received");
							}
						} catch (Exception ex) {
							log.error("Alert Action threw exception for app Message:" + appMessage, ex);
							// If the alert callback fails, the message is dropped, and the break
							// skips sequence verification, so the received counter is not
							// advanced.
							result = null;
							break;
						}
					}
					
					if (!verifyReceivedMsgSeqNum(appMessage)) {
						result = null;
					}
				} else if(message instanceof ResendRequest) {
					handleResendRequest((ResendRequest) message);
					result = null;
				} else if(message instanceof SequenceResetGapFill) {
					if(handleSeqResetGapFill((SequenceResetGapFill) message) == null) {
						result = null;
					}
				} else if (message instanceof SessionReset) {
					SessionReset sessionReset = (SessionReset) message;
					long lastMsgSentSeqNum = sessionReset.getLastMsgSentSeqNum();
					// A SessionReset is acted on only when the peer reports -1 and this side has
					// executed messages. After a successful reset, the counter returns to -1, so
					// verifyReceivedMsgSeqNum accepts the next persistent number as a new base.
					if(lastMsgSentSeqNum == -1) {
						long lastExecutedAppMsgSeqNum = session.getLastExecutedAppMsgSeqNum(); 
						if(lastMsgSentSeqNum != lastExecutedAppMsgSeqNum){
							String msg = new StringBuilder("Received SessionReset with lastMsgSentSeqNum set to -1 for session:")
								.append(session.getSessionId())
								.append(". Last lastExecutedAppMsgSeqNum on this peer:")
								.append(lastExecutedAppMsgSeqNum)
								.append(". Resetting the Last Received pointer.").toString();
							log.error(msg);
							if(!session.resetExecutedSeqNum(sessionReset)) {
								log.fatal("Unable to reset the session based on sessionReset received. Closing connection.");
								//unable to reset session for some reason
								try {
									session.getConnection().shutdown("Internal Failure.Unable to reset the session based on sessionReset received.");
								}
								catch (IOException e) {
									log.error("Unable to close connection for session:"+session.getSessionId(), e);
								}
							} else {
								receivedMsgSeqNum = lastMsgSentSeqNum;
							}
						}
					}
					// A SessionReset is always consumed here, whether or not it caused a reset.
					result = null;
				}else if (message instanceof Heartbeat) {
					handleHeartbeat((Heartbeat) message);
					((BaseIMTPMessage) message).decrementReference();
					result = null;
				}
			break;
			case MESSAGE_SENT:
				message = (IMTPMessage) event.payload;
				if(message instanceof IMTPApplicationMessage) {
					if (!verifySentMsgSeqNum((IMTPApplicationMessage) message)) {
						result = null;
					}
				} else if(message instanceof SequenceResetGapFill) {
					// The gap fill is wrapped as an application message carrying its current
					// number, so it passes the same send-order check as a real persistent message.
					ApplicationMessage appMessage = new ApplicationMessageC(message);
					SequenceResetGapFill seqResetGapFillMsg = (SequenceResetGapFill) message;
					appMessage.setMessageSeqNumber(seqResetGapFillMsg.getCurrentMsgSeqNum());
					
					if(!verifySentMsgSeqNum(appMessage)) {
						result = null;
					} else {
						synchronized(sentSeqLock) {
							// Example: with 10 sent, a gap fill from 11 to 15 passes the check as
							// 11, and the counter is then moved to 14, so the next persistent send
							// must be 15. The counter never moves backwards.
							if(seqResetGapFillMsg.getNextMsgSeqNum() > this.sentMsgSeqNum) {
								this.sentMsgSeqNum = seqResetGapFillMsg.getNextMsgSeqNum()-1;
							}
						}
					}
				} else if(message instanceof ResendRequest) {
					long beginSeqNumber = ((ResendRequest) message).getBeginSeqNumber();
					// A request cannot start beyond the next expected number. Example: with 20
					// received, a request beginning at 22 is dropped, while one beginning at 21 is
					// allowed.
					if(beginSeqNumber > this.receivedMsgSeqNum+1) {
						log.error("Trying to request resend a message never even received. ReqMessage:"+message+", received Msg Seq Counter:"+this.receivedMsgSeqNum);
						result = null;
						break;
					}
					// Rewinding to begin-1 lets the replayed messages pass verifyReceivedMsgSeqNum
					// in order. Example: with 20 received, a request beginning at 18 sets the
					// counter to 17.
					long newSeqNum = beginSeqNumber-1;
					if(newSeqNum != this.receivedMsgSeqNum) {
						log.warn("Resetting the Received Msg Seq counter. Old Value:"+this.receivedMsgSeqNum+", New Value:"+newSeqNum);
						this.receivedMsgSeqNum = newSeqNum;
					}
				} 
			break;
			default: break;
		}
		
		return result;
	}

	
	private void handleHeartbeat(Heartbeat heartbeat) {
		// The peer's last sent number plus one is the number this side should expect next if
		// nothing was missed. The wrapper is flagged as a possible duplicate, so a value behind
		// the counter only logs a warning.
		long currentMsgSeqNum = heartbeat.getLastMsgSentSeqNum() + 1;
		ApplicationMessage appMessage = new ApplicationMessageC(heartbeat);
		appMessage.setPossibleDuplicate(true);
		appMessage.setMessageSeqNumber(currentMsgSeqNum);
		synchronized(this)
		{
			long prevRecvMsgSeqNum = this.receivedMsgSeqNum;
			// The check is used only for its side effects: a gap starts recovery. Example: with 5
			// received and the peer reporting 8 sent, the wrapper is 9, which is more than the
			// expected 6, so a resend from 6 is requested.
			if(!verifyReceivedMsgSeqNum(appMessage)) {
				//if heartbeat is out of sequence, log error
				log.warn("Received Out of Sequence Heartbeat message:"+heartbeat+" for session:"+session.getSessionId());
			}
			//retain existing received sequence number. Notification of heartbeat message does not mean 
			//message is currently received. It will be received later over the wire.
			this.receivedMsgSeqNum = prevRecvMsgSeqNum;
		}
		
		long processedSeqNum = heartbeat.getLastMsgProcessedSeqNum();
		long lastSentMsgSeqNum = session.getLastSentMsgSeqNum();
		// The peer has processed beyond what this side recorded as sent. Example: with 10 sent and
		// 12 processed by the peer, the store's next number becomes 13 and the sent counter
		// becomes 12.
		if(processedSeqNum > lastSentMsgSeqNum) {
			log.warn(new StringBuilder().append("Session:").append(session.getSessionId())
				.append(". Peer processed a msg not sent from us. Resetting the sent counter.")
				.append("lastSentMsgSeqNum:").append(lastSentMsgSeqNum)
				.append(", Peer lastMsgProcessedSeqNum:").append(processedSeqNum).toString());
			session.getMessageStore().resetNextMsgSeqNum(processedSeqNum+1);
			appMessage.setMessageSeqNumber(processedSeqNum);
			if (!session.updateMessageSent(appMessage)) {
				log.fatal("Unable to persist Session while trying to send message:"+appMessage+". Closing connection.");
				//some internal failure. Lets close the connection.
				try {
					session.getConnection().shutdown("Session Failure. Unable to persist Session data.");
				} catch (IOException e) {
					log.error("Unable to close connection.", e);
				}
			}
			synchronized(sentSeqLock) {
				this.sentMsgSeqNum = processedSeqNum;
			}
		}
	}
	
	/**
	 * Handles SequenceResetGapFill Message which indicates future
	 * Persistent Message Sequences.
	 * 
	 * @param gapFill
	 * @return the gap fill message, or null if it is to be ignored
	 */
	private SequenceResetGapFill handleSeqResetGapFill(SequenceResetGapFill gapFill) {
		SequenceResetGapFill result = gapFill;
		long currentMsgSeqNum = gapFill.getCurrentMsgSeqNum();
		long nextMsgSeqNum = gapFill.getNextMsgSeqNum();
		
		//check if message is corrupted
		if(currentMsgSeqNum >= nextMsgSeqNum) {
			log.error("Received Corrupted(currentMsgSeqNum >= nextMsgSeqNum) SequenceResetGapFill Msg:"+ gapFill + " for Session:"+session.getSessionId()+". Ignoring message.");
			result = null;
		} else {
			ApplicationMessage appMessage = new ApplicationMessageC(gapFill);
			appMessage.setPossibleDuplicate(true);
			appMessage.setMessageSeqNumber(currentMsgSeqNum);
			if(verifyReceivedMsgSeqNum(appMessage)) {
				log.warn("Received SequenceResetGapFill message for session:"+session.getSessionId()+". Resetting the received Msg pointer to:"+(nextMsgSeqNum-1));
				// The received pointer jumps to just before the gap fill's next number, so the
				// next message is expected at nextMsgSeqNum.
				this.receivedMsgSeqNum = nextMsgSeqNum-1;
			} else {
				//if the message is already received, log error and ignore message
				log.warn("Received Out of Sequence SequenceResetGapFill message:"+gapFill+" for session:"+session.getSessionId()+". Ignoring message.");
				result = null;
			}
		}
		
		return result;
	}

	/**
	 * <p>
	 * Process peer's resend request. If a Resend request is received, message
	 * recovery is initiated by clients. If any error occurs during processing
	 * then sends a Reset Sequence message
	 * </p>
	 * 
	 * @param message
	 */
	private void handleResendRequest(ResendRequest message) {
		long resetSeqNum = message.getBeginSeqNumber();
		
		//check if message is out of sequence
		long lastSentMsgSeqNum = session.getLastSentMsgSeqNum();
		// A lastSentMsgSeqNum of -1 disables this range check, and the request goes straight to
		// the reader reset.
		if(lastSentMsgSeqNum != -1 && resetSeqNum > lastSentMsgSeqNum) {
			log.warn("Received Resend Request for Sequence number not yet sent. LastSentMsgSeqNum:"+ lastSentMsgSeqNum+ ", resendRequest:" + message + ". Ignoring the message.");
		} else {
			try {
				//try to reset the store's reader position to resetSeqNum
				session.getMessageStore().getReader().resetReader(resetSeqNum);
			} catch (IOException e) {
				// If the store cannot be rewound to the requested number, the code computes the
				// lowest number it can still resend from: one past the last sent, or the reader's
				// current pointer when nothing sent is recorded. That value is raised to the
				// store's first available number when the request begins below it.
				long seqResetNum = lastSentMsgSeqNum+1;
				if(lastSentMsgSeqNum == -1) {
					seqResetNum = session.getMessageStore().getReader().getCurrentReadPointer(); 
				}
				long firstAvailableMsgSeqNum = session.getMessageStore().getFirstMsgSeqNum();
				if(resetSeqNum < firstAvailableMsgSeqNum) {
					//reset seq num for sending gap fill message
					seqResetNum  = firstAvailableMsgSeqNum;
				}
				
				// Example: first available 50, last sent 80, request from 30 gives a gap fill from
				// 30 to 50 and the reader moves to 50. A request that does not start below the
				// computed number closes the connection.
				if(resetSeqNum < seqResetNum) {
					try {
						SequenceResetGapFill gapFill = IMTPMessageFactory.createSequenceResetGapFill(resetSeqNum,seqResetNum);
						try {
							session.getMessageHandler().sendMessage(gapFill);
						}
						catch (IOException ex) {
							log.error("Unable to send Message to "+ session.getMessageHandler().getPeerInfo()+". Message:"+ gapFill, ex);
						}
						
						// The reader is repositioned even if sending the gap fill failed. If this
						// reset throws, the request is only logged and ignored.
						session.getMessageStore().getReader().resetReader(seqResetNum);
						log.error("Received Resend Request for Session:"+session.getSessionId()+"Unable to reset Session Store Reader to Seq Num:"+resetSeqNum+". Sending SequenceResetGapFill:"+seqResetNum, e);
					}
					catch (IOException ex) {
						log.error("Unable to reset the the reader to :"+resetSeqNum+" for session:"+session.getSessionId()+". The current read pointer is:"+session.getMessageStore().getReader().getCurrentReadPointer()+". Ignoring received ResendRequest:"+message);
					}
				} else {
					//the application messages are not in sync as peer has received a message which hasn't yet even been sent. 
					log.fatal("IMTP Protocol Error. Application messages not in sync. Resend Request Received:"+resetSeqNum
							+", could not reset store. Next msg seq num calculated:"+seqResetNum+". Closing connection.");
					//close connection
					try {
						session.getConnection().shutdown("Internal Failure. Application messages not in sync with peers.");
					}catch (IOException e1) {
						log.error("Unable to close connection.", e1);
					}
				}
			}
		}
	}

	/**
	 * Initiates Message Recovery on a Session.
	 */
	public void startMessageRecovery(long expectedMsgSeqNum) {
		long now = System.currentTimeMillis();
		// Because lastSentResendRequest is updated only after a successful send, a failed send is
		// retried on the next gap without waiting.
		if(lastSentResendRequest == 0 || now-lastSentResendRequest > RESEND_REQUEST_GAP_MILLIS) {
			ResendRequest request = IMTPMessageFactory.createResendRequest(expectedMsgSeqNum,0);
			try {
				session.getMessageHandler().sendMessage(request);
				lastSentResendRequest = now;
			}catch (IOException e) {
				log.error("Unable to send Message to "+ session.getMessageHandler().getPeerInfo()+". Message:"+ request, e);
			}
		}
	}

	/**
	 * Returns true when the message is in sequence or non-persistent, and advances the counter
	 * only for an exact next number or the first base. A gap or a duplicate returns false and
	 * leaves the counter unchanged. Example: with 7 received, 8 is accepted, 10 requests a resend
	 * from 8, and 6 is ignored if flagged as a possible duplicate, otherwise the connection is
	 * closed.
	 */
	public boolean verifyReceivedMsgSeqNum(IMTPApplicationMessage lastMessageReceived) {
		boolean result = false;
		long seqNum = lastMessageReceived.getMessageSeqNumber();
		if(seqNum != -1) {
			if(this.receivedMsgSeqNum == -1) {
				this.receivedMsgSeqNum = seqNum;
				result = true;
			} else {
				long expectedMsgSeqNum = this.receivedMsgSeqNum + 1;
				if (seqNum > expectedMsgSeqNum) {
					log.warn("Received out of sequence message. Message Received:"+lastMessageReceived+". SeqNum received:" + seqNum + ", SeqNum expected:" + expectedMsgSeqNum + ". Starting message recovery for MsgSeqNum:"+expectedMsgSeqNum);
					//start message recovery
					startMessageRecovery(expectedMsgSeqNum);
				} else if(seqNum < expectedMsgSeqNum) {
					if(lastMessageReceived.isPossibleDuplicate()) {
						//if message was a recovery message then ignore the message. 
						log.warn("Received out of sequence message with possible duplicate set to true. Message Received:"+lastMessageReceived+". SeqNum received:" + seqNum + ", SeqNum expected:" + expectedMsgSeqNum+". Ignoring the message.");
					} else {
						log.fatal("IMTP Protocol Error. Received out of sequence message with possible duplicate set to false. Message Received:"+lastMessageReceived+". SeqNum received:" + seqNum + ", SeqNum expected:" + expectedMsgSeqNum+". Closing Connection.");
						try {
							session.getConnection().shutdown("Out of sequence message received. Received out of sequence message with possible duplicate set to false. SeqNum received:" + seqNum + ", SeqNum expected:" + expectedMsgSeqNum);
						}
						catch (IOException e) {
							log.error("Unable to close connection.", e);
						}
					}
				} else {
					result = true;
					this.receivedMsgSeqNum = expectedMsgSeqNum;
				}
			}
		} else {
			//if the non persistent msg is received, can ignore it
			result = true;
		}
		return result;
	}

	/**
	 * Runs under sentSeqLock so that concurrent senders see a consistent counter. Example: with 10
	 * sent, 11 is accepted and advances the counter, 9 is a resend and gets the possible-duplicate
	 * flag, and 12 closes the connection and throws.
	 */
	public boolean verifySentMsgSeqNum(IMTPApplicationMessage lastMessageSent) throws IMTPPipelineException {
		boolean result = false;
		long seqNum = lastMessageSent.getMessageSeqNumber();
		synchronized(sentSeqLock) {
			if(seqNum != -1) {
				if(this.sentMsgSeqNum == -1) {
					this.sentMsgSeqNum = seqNum;
					result = true;
				} else {
					long expectedMsgSeqNum = this.sentMsgSeqNum + 1;
					if(expectedMsgSeqNum < seqNum) {
						String message = "IMTP Protocol Error. Application messages not sent in order. Seq num for next message being sent:" + seqNum +", next msg seq num expected:" + expectedMsgSeqNum+ ". Closing connection.";
						log.fatal(message);
						//close connection
						try {
							session.getConnection().shutdown("Internal Failure. Application messages not sent in order.");
						}
						catch (IOException e1) {
							log.error("Unable to close connection.", e1);
						}
						throw new IMTPPipelineException(message);
					} else {
						result = true;
						if(expectedMsgSeqNum > seqNum) {
							//for recovery messages, set possibleDupFlag to true
							((ApplicationMessage) lastMessageSent).setPossibleDuplicate(true);
						} else {
							//verify that no sync is in progress
							if (((SessionC) session).getSyncProcessor().isSyncInProgress()) {
								throw new SyncBlockPipelineException("Can't send Any Persistent App Message as Peer Sync is in progress.");
							}
							this.sentMsgSeqNum = expectedMsgSeqNum;
						}
					}
				}		
			} else {
				//if the non persistent msg is sent, can ignore it
				result = true;
			}
		}
		
		return result;
	}

	public void shutdown() {
		log.warn((session != null ? session.getSessionId() : "" )+":Shutting down processor:"+getName());
	}

	public String toString() {
		return getName();
	}
}
