package com.galtaren.imtp.protocol;

import com.galtaren.imtp.IMTPFactory;
import com.galtaren.imtp.future.IMTPFuture;
import com.galtaren.imtp.future.IMTPFutureC;
import com.galtaren.imtp.message.Heartbeat;
import com.galtaren.imtp.message.IMTPApplicationMessage;
import com.galtaren.imtp.message.IMTPMessage;
import com.galtaren.imtp.message.IMTPMessageFactory;
import com.galtaren.imtp.message.SessionReset;
import com.galtaren.imtp.message.TestRequest;
import com.galtaren.imtp.pipeline.IMTPPipeline;
import com.galtaren.imtp.pipeline.IMTPPipelineContext;
import com.galtaren.imtp.pipeline.IMTPPipelineException;
import com.galtaren.imtp.pipeline.IMTPPipelineProcessor;
import com.galtaren.imtp.pipeline.SyncBlockPipelineException;
import com.galtaren.imtp.session.Session;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This <code>IMTPPipelineProcessor</code> handles synchronization of
 * message sequence numbers between two peers.<br/>
 * 
 * 
 * The peer starting the sync sends a TestRequest Message with its last msgSeqNums.
 * The other peer replies with a heartbeat message carrying the last
 * message sequence it has processed.<br/>
 * 
 * <table border='1' cellspacing='0' cellpadding='5' width='100%'>
 * <tr>
 * <th width="15%">Action</th>
 * <th width="85%">Description</th>
 * </tr>
 * <tr>
 * <td>MESSAGE_SENT<br/>
 * </td>
 * <td>Used to block any further persistent messages from being sent until the sync is complete. </td>
 * </tr>
 * <tr>
 * <td>MESSAGE_RECEIVED<br/>
 * </td>
 * <td>
 * Processes incoming testRequest, heartbeat and sessionReset messages.
 * </td>
 * </tr>
 * </table>
 * 
 */

public class IMTPPeerSyncProcessor implements
        IMTPPipelineProcessor {

	
    private static final Log log = LogFactory.getLog(IMTPPeerSyncProcessor.class);
    private static final int SYNC_PEER_CHECK_INTERVAL_MILLIS = 1000;
    
    
    /** 
     * TestRequest sent to the peer for the sync currently in progress.
     * Null if no sync is in progress.
     */
    private volatile TestRequest syncInProgress;
    
    /** Future completed when the peer sync is done or cancelled. */
    private IMTPFutureC syncFuture;
  
    /** session used to send messages and read sequence numbers */
    private Session session;

    private long messageLag = Long.MAX_VALUE;
    
    private SyncChecker syncChecker = new SyncChecker(); 
    private class SyncChecker implements Runnable {

        
    	private AtomicInteger retryAttempts = new AtomicInteger();
    	private AtomicBoolean isAlive = new AtomicBoolean(true);
    	/** Whether a run is pending; guarded by this checker. */
    	private boolean scheduled;
    	public void run() {
            synchronized (syncChecker) {
                scheduled = false;
                if (isSyncInProgress() && isAlive.get() ) {
                	log.warn(session.getSessionId()+":Sync in Progress after Retries:"+retryAttempts
                			.incrementAndGet()+
                			". Trying to send testRequest Again.");
					TestRequest testRequest = IMTPMessageFactory
					.createTestRequest(session
							.getLastExecutedAppMsgSeqNum(), session
							.getLastSentMsgSeqNum());
					try {
						session.getMessageHandler().sendMessage(testRequest);
						syncInProgress = testRequest;
					} catch (IOException e) {
						log.error("Unable to send testRequest for session:"+session.getSessionId()+
								". TestRequest attempted to send:"+syncInProgress, e);
					}
					
					//schedule for next time
                    scheduleOnce();
                }
            }
        }

		public void shutdown() {
			isAlive.set(false);
		}

		private void scheduleOnce() {
			synchronized (this) {
				if (!scheduled) {
					scheduled = true;
					IMTPFactory.getInstance().getImtpScheduler().schedule(this,
							SYNC_PEER_CHECK_INTERVAL_MILLIS, TimeUnit.MILLISECONDS);
				}
			}
		}
    }
    
    public String getName() {
        return IMTPPeerSyncProcessor.class.getSimpleName();
    }

    /**
     * Keeps the session of the pipeline context.
     */
    public void init(IMTPPipelineContext context) {
        this.session = context.getSession();

    }

    /**
     * Blocks persistent app messages while a sync is in progress and
     * handles received testRequest, heartbeat and sessionReset messages.
     */
    public IMTPPipeline.IMTPPipelineEvent processEvent(IMTPPipeline.IMTPPipelineEvent event) throws IMTPPipelineException {
        IMTPPipeline.IMTPPipelineEvent result = event;
        switch (event.type) {
  
	        case MESSAGE_SENT: {
	        	if(isSyncInProgress()){
		            IMTPMessage message = (IMTPMessage) event.payload;
		            if(message instanceof IMTPApplicationMessage){
		            	IMTPApplicationMessage appMsg = (IMTPApplicationMessage) message;
		            	 if(appMsg.getMessageSeqNumber() != -1L && !appMsg.isPossibleDuplicate()){
		            		throw new SyncBlockPipelineException(session.getSessionId()+
		            				":Can't send Any Persistent App Message as Peer Sync is in progress.");
		            	 }
		            }
	        	}
	            break;
	        }
	        
	        //Handle Peer Sync Related Messages
	        case MESSAGE_RECEIVED: {
	            IMTPMessage message = (IMTPMessage) event.payload;
	            if(message instanceof TestRequest){
	            	Heartbeat heartbeat = IMTPMessageFactory.createTestResponseHeartbeat
	            				((TestRequest) message,
	            				session.getLastExecutedAppMsgSeqNum(),
	            				session.getLastSentMsgSeqNum());
	            	try {
						session.getMessageHandler().sendMessage(heartbeat);
					} catch (IOException e) {
						log.error(session.getSessionId()+":Unable to send " +
								"heartbeat in response to testRequest:"+message+
								". Heartbeat that failed:"+heartbeat,e);
					}
	            }
	            else if(isSyncInProgress() && message instanceof Heartbeat){
	            	Heartbeat heartbeat = (Heartbeat) message;
	            	TestRequest testRequest = syncInProgress;
	            	if(testRequest != null && testRequest.getMessageId().equals(heartbeat.getRefMessageId())){
	            		long newMsgLag = testRequest.getLastMsgSentSeqNum() - heartbeat.getLastMsgProcessedSeqNum();
	            		if(newMsgLag == 0 || heartbeat.getLastMsgProcessedSeqNum()== -1L
	            				|| testRequest.getLastMsgSentSeqNum()== -1L){
	            			//Sync is Done.Remove imposed blockage to send more persistent messages
	            			setSyncDone();
	            		}
	            		else{
		                    if(messageLag == newMsgLag){
		                    	log.warn(session.getSessionId()+":IMTPPeerSyncProcessor.Sync is not making any progress. " +
		                    			"Last MsgSeq Processed By Peer:"+heartbeat.getLastMsgProcessedSeqNum());
		                    }
		                    else{
		                    	messageLag = newMsgLag;
		                    }
	            		}
	            	}
	            }
	            if(message instanceof SessionReset){
	            	// A peer reset beyond the last executed message is a fatal protocol error
	            	SessionReset sessionReset = (SessionReset) message; 
        			long lastMsgSentSeqNum = sessionReset.getLastMsgSentSeqNum();
        			long lastExecutedAppMsgSeqNum = session.getLastExecutedAppMsgSeqNum(); 
        			if(lastExecutedAppMsgSeqNum != -1L && 
        					lastMsgSentSeqNum > lastExecutedAppMsgSeqNum){
        				String error = new StringBuilder("Session Reset By peer is done in an improper way. " +
        						"SessionReset.getLastMsgSentSeqNum():").append(lastMsgSentSeqNum)
        						.append(", session.getLastExecutedAppMsgSeqNum():")
        						.append(lastExecutedAppMsgSeqNum).toString();
        				StringBuilder msg = new StringBuilder(" Fatal Protocol Error. ")
        						.append(error).append(". Shutting down Connection for session:")
        						.append(session.getSessionId());
        				log.fatal(msg.toString());
        				try {
        					session.getConnection().shutdown("Internal Failure."+error.toString());
        				} catch (IOException e) {
        					log.error("Unable to Shutdown connection to peer:"+
        							session.getConnection().getPeerInfo(), e);
        				}
        				break;
        				
        			}
        			log.info(session.getSessionId()+":SessionReset done by peer at Msg Sequence:"+
        					lastMsgSentSeqNum);
	            }
	            break;
        	}
	        
        }
        return result;
    }

    private void setSyncDone() {
    	synchronized (syncChecker) {
    		if(isSyncInProgress()){
    			syncFuture.setDone();
    			syncInProgress = null;
    		}
    	}
	}

    /**
     * Sends a testRequest to the peer, creates the sync future and
     * schedules the sync checker.
     * 
     * If a sync is already in progress, the current future is returned.
     * If the testRequest can't be sent, the previous future is returned.
     */
    public IMTPFuture startPeerSync() {
          IMTPFuture result = syncFuture;
		
		  if(!isSyncInProgress()){
			  syncFuture = new IMTPFutureC();
			  syncInProgress = 
				  IMTPMessageFactory.createTestRequest
				  	(session.getLastExecutedAppMsgSeqNum(),
				  			session.getLastSentMsgSeqNum());
			
			  try {
				session.getMessageHandler().sendMessage(syncInProgress);
				 syncChecker.scheduleOnce();
				 result = syncFuture;
			} catch (IOException e) {
				log.error("Unable to send testRequest for session:"
						+ session.getSessionId()
						+ ". TestRequest attempted to send:"
						+ syncInProgress, e);
				this.syncInProgress = null;
				syncFuture = (IMTPFutureC) result;
			}			
		  }
		  return result;
    }

    /**
     * Unblocks the Sending of messages and fails the
     * sync future if a sync is in progress.
     */
	public IMTPFuture cancelPeerSync() {
		
		 IMTPFuture result = syncFuture;

		 synchronized (syncChecker) {
			if(isSyncInProgress()){
				this.syncInProgress = null;
				syncFuture.setException(new RuntimeException(
						session.getSessionId()+
						":Sync Cancelled"));
			}
		}
		
		return result;
	}

	public boolean isSyncInProgress() {
		return syncInProgress != null;
	}

	/**
	 * Stops the syncChecker from rescheduling itself
	 * and cancels any sync in progress.
	 */
	public void shutdown() {
    	log.warn((session == null?"":session.getSessionId())+":Shutting down processor:"+this.getName());
		syncChecker.shutdown();
		cancelPeerSync();
		
	}
}
