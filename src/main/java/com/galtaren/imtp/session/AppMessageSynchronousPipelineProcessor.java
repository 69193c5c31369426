/*
 * Handles this session's pipeline events on the calling thread. A received application message is
 * first offered to the pending-future store; if not consumed, it goes to the receiver registered
 * for its selector or else the default receiver. Either way, the session then records it as
 * executed, timings and metrics are logged, and its reference is released. A received wait request
 * only stores an interval count, which the next sent sequenced application message uses up by
 * sleeping. Gap fills are recorded as executed, and any other received type is rejected; init must
 * run first because it sets the session.
 */
package com.galtaren.imtp.session;

import com.galtaren.imtp.IMTPMessageReceiver;
import com.galtaren.imtp.TimeUtil;
import com.galtaren.imtp.config.IMTPConfigMBeanFactory;
import com.galtaren.imtp.connection.ConnectionC;
import com.galtaren.imtp.future.IMTPPendingMessageFutureStore;
import com.galtaren.imtp.message.ApplicationMessage;
import com.galtaren.imtp.message.IMTPApplicationMessage;
import com.galtaren.imtp.message.IMTPMessage;
import com.galtaren.imtp.message.IMTPMessageType;
import com.galtaren.imtp.message.SequenceResetGapFill;
import com.galtaren.imtp.message.WaitRequest;
import com.galtaren.imtp.pipeline.IMTPPipeline;
import com.galtaren.imtp.pipeline.IMTPPipelineContext;
import com.galtaren.imtp.pipeline.IMTPPipelineException;
import com.galtaren.imtp.pipeline.IMTPPipelineProcessor;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.pipeline.metrics.MetricsManager;

import java.io.IOException;
import java.util.Map;

/**
 * IMTP Pipeline Processor that handles Application Messages.
 *
 * This implementation handles every message synchronously on the IMTP Thread.
 *
 */
public class AppMessageSynchronousPipelineProcessor implements IMTPPipelineProcessor {
	protected static final Log log = LogFactory.getLog(AppMessageSynchronousPipelineProcessor.class);
	/**
	 * Threshold in the same unit as IMTPDeliveryTime, read once when the class loads; logMetrics
	 * warns when a message's delivery time exceeds it.
	 */
	private static final int LATENCY_ALERT_MAX_INTERVAL = IMTPConfigMBeanFactory.getInstance().getIMTPConfigMBean().getIMTPLatencyAlertInterval();
	
	protected Session session;
	
	/**
	 * Count of logon wait intervals asked for by the peer. It is written while handling a received
	 * message and read while sending, hence volatile; 0 means no back-off is pending.
	 */
	private volatile int waitNumInterval = 0;

	public String getName() {
		return AppMessageSynchronousPipelineProcessor.class.getSimpleName();
	}

	public void init(IMTPPipelineContext context) {
		session = context.getSession();
		
	}


	/**
	 * One stopwatch per processor instance, reset for each received message and then read twice,
	 * once in the finally block and once after it.
	 */
	private final TimeUtil.TimeStamp timeStamp = TimeUtil.createNewTimeStamp(); 
	
	public IMTPPipeline.IMTPPipelineEvent processEvent(IMTPPipeline.IMTPPipelineEvent event) throws IMTPPipelineException {

		// MESSAGE_SENT and unmatched event types return the event unchanged; each received-message
		// branch that completes returns null instead.
		IMTPPipeline.IMTPPipelineEvent result = event;

		IMTPMessage message = (IMTPMessage) event.payload;
		
		switch (event.type) {

        case MESSAGE_RECEIVED:
        	timeStamp.reset();
        	long deliveredTime = System.currentTimeMillis();

            switch (message.getMessageType()) {
                case ApplicationMsg:
					try {
						// A true result means the future store took the message, so no receiver
						// runs; the finally block still marks it executed.
						if (!IMTPPendingMessageFutureStore.getInstance().handleFuture(message)) {
							IMTPMessageReceiver receiver = null;
							String selectorKey = ((IMTPApplicationMessage) message).getAppSelector();
							// A null selector, or one with no receiver registered, falls back to
							// the default receiver.
							if (selectorKey != null) {
								receiver = session.getMessageHandler().getRegisteredReceiver(selectorKey);
							}
							
							if (receiver == null) {
								receiver = session.getMessageHandler().getRegisteredReceiver();
							}

							if (receiver != null) {
								receiver.messageReceived(message);
							} else {
								// With no receiver the message is dropped, but the finally block
								// still records it as executed.
								log
										.error("No Receiver Found for Message:" + message
												+ ". Dropping it. Session:" + session.getSessionId());
							}

						}

					}catch (Exception ex) {
						throw new IMTPPipelineException("Encountered error while handling message :" + message, ex);
					} finally {
						// Timing is recorded only when stop() reports true.
						if (timeStamp.stop()) {
							((ApplicationMessage)message).addProcessTiming("AppProcessTime", timeStamp.getTimeElapsed());
						}
						
	                    // Update the Last Executed Sequence Number
						if (!session.updateMessageExecuted((IMTPApplicationMessage) message)) {
							//Encountered error while trying to persist last executed sequence number.
							//Disconnect the connection.
							log.fatal("Unable to update session after executing message:" + message + ". Closing connection.");

	                		try {
								// A failure to close is only logged, and the code after the
								// finally block still runs for this message.
								session.getConnection().shutdown("Session Failure. Unable to persist Session data.");
							} catch (IOException e) {
								log.error("Unable to close connection.", e);
							}
		
						}
					}
                 
                	result = null; //Nothing more to do.

            		// Adds a second timing keyed by processor name and event type, e.g.
            		// "AppMessageSynchronousPipelineProcessor:MESSAGE_RECEIVED".
            		if (timeStamp.stop()) {
            			((ApplicationMessage)message).addProcessTiming(this.getName() + ":" + event.type, timeStamp.getTimeElapsed());
            		}

                	// deliveredTime was taken before dispatch, so receiver time is excluded: sent
                	// at 1000 and delivered at 1250 gives 250.
                	long totalTimeTaken = deliveredTime - ((ApplicationMessage) message).getIMTPSentTime();
                	//Add the time taken by IMTP session to deliver the message to the Application layer
                	((ApplicationMessage)message).addProcessTiming("IMTPDeliveryTime", totalTimeTaken);
                	
                	// Metrics are logged before the reference is released below, while the message
                	// is still held.
                	logMetrics((ApplicationMessage)message);
                	
                	//Release the reference held on the message
                	((ApplicationMessage)message).decrementReference();
                	
                    break;
                    
                case WaitRequest:
                	//Wait request received from Peer
                	this.waitNumInterval = ((WaitRequest)message).getWaitNumInterval();
                	// No blocking happens here; the stored count is applied on the next sent
                	// sequenced application message.
                	log.warn("Received wait request for Session:" + session.getSessionId() + ". Message:" + message);
                	result = null;
                	break;
                    
                case SeqReset_GapFill:
                	//Record the gap fill as executed in the session.
					if (!session.updateMessageExecuted((SequenceResetGapFill)message)) {
						log.error("Unable to update session after receiving Gap Fill message:" + message + ". Closing connection.");
                		try {
							session.getConnection().shutdown("Session Failure. Unable to persist Session data.");
						} catch (IOException e) {
							log.error("Unable to close connection.", e);
						}
					}
					result = null;
                	break;
                    
                // Only the three types above are expected at this processor; anything else fails
                // the event.
                default:
                    String error = "IMTP Pipeline Configuration Error.Only applicationMsg should reach to this point.";
                    throw new IMTPPipelineException(error );
            }
            break;
        case MESSAGE_SENT:
        	// Only sequenced application messages (sequence number not -1) are held back;
        	// unsequenced ones are sent without delay.
        	if (message.getMessageType() == IMTPMessageType.ApplicationMsg &&
    				((IMTPApplicationMessage)message).getMessageSeqNumber() != -1L) {
        		//Block the current thread
        		//to back off for (waitNumInterval * wait interval of the logon) MilliSeconds
        		if (waitNumInterval > 0) {
        			ConnectionC conn = (ConnectionC)session.getConnection();
        			if (conn != null) {
        				long waitInterval = conn.getConnectionLogon().getWaitInterval();
        				// The count is copied and cleared before sleeping, so a wait request that
        				// arrives during the sleep is kept for the next send.
        				int numInterval = waitNumInterval;
        				//Reset the variable before the wait so a request received during it is kept
        				waitNumInterval = 0;
        				// Example: 3 intervals with a logon wait interval of 200 gives 600; the
        				// int is widened to long before multiplying.
        				long sleepInterval = numInterval * waitInterval;
        				
        				log.warn("Blocking Thread as a response to wait request. Thread:" + Thread.currentThread().getName() + ", SleepInterval:" + sleepInterval + ", session:" + session.getSessionId());
        				try {
							// Sleeps on the sending thread, so the caller of the send is blocked
							// for the whole interval.
							Thread.sleep(sleepInterval);
						} catch (InterruptedException e) {
							//Interruption ends the wait early
						}
        			}
        		}
        	}
        	break;
		}
		return result;
	}
	 
	protected void logMetrics(ApplicationMessage message) {
			// Builds one space-separated key=value line; each timing in the list is followed by a
			// comma, including the last.
			StringBuilder msg = new StringBuilder("type=IMTPReceiveLog ");
			msg.append("sessionId=").append(session.getSessionId());
			msg.append(" appId=").append(message.getAppId());
			msg.append(" msgId=").append(message.getMessageId());
			msg.append(" seqNum=").append(message.getMessageSeqNumber());
			msg.append(" sentTime=").append(message.getIMTPSentTime());
			msg.append(" ProcessingTiming ");
			for (Map.Entry<String,Long> entry : message.getProcessTimings().entrySet()) {
				msg.append(entry.getKey()).append("=").append(entry.getValue()).append(",");
			}
			
			// The timing is checked for null before it is unboxed for the comparison.
			if (message.getProcessTiming("IMTPDeliveryTime") != null && message.getProcessTiming("IMTPDeliveryTime") > LATENCY_ALERT_MAX_INTERVAL) {
				log.warn("IMTPLatency:" + msg);
			}

			LogFactory.getLog(MetricsManager.METRICS_CATEGORY).info(msg.toString());
			
	}
	
	/* (non-Javadoc)
	 * @see com.galtaren.imtp.pipeline.IMTPPipelineProcessor#shutdown()
	 */
	@Override
	public void shutdown() {
		// Session is null when shutdown runs before init, so an empty prefix is logged.
		log.warn((session == null ? "" : session.getSessionId()) + ":Shutting down processor:" +  getName());
	}
	
	public String toString() {
		return this.getName();
	}
}
