/*
 * Keeps a connection alive and detects a silent peer, based on the traffic flowing through the
 * pipeline. processEvent stamps the time of every message sent or received and logs it. init
 * registers this object on the connection's logon future; when that future completes without an
 * exception, notifyIMTPFutureEvent schedules a HeartbeatTask on the shared scheduler. The task
 * runs on the scheduler thread and reads the two volatile timestamps that the pipeline thread
 * writes. It sends a Heartbeat when nothing has gone out for one interval, and it closes the
 * connection when nothing has come in for three intervals.
 */
package com.galtaren.imtp.protocol;

import com.galtaren.imtp.IMTPFactory;
import com.galtaren.imtp.connection.Connection;
import com.galtaren.imtp.future.IMTPFuture;
import com.galtaren.imtp.future.IMTPFutureListener;
import com.galtaren.imtp.message.ApplicationMessage;
import com.galtaren.imtp.message.Heartbeat;
import com.galtaren.imtp.message.IMTPMessage;
import com.galtaren.imtp.message.IMTPMessageFactory;
import com.galtaren.imtp.message.IMTPMessageType;
import com.galtaren.imtp.pipeline.IMTPPipeline;
import com.galtaren.imtp.pipeline.IMTPPipelineContext;
import com.galtaren.imtp.pipeline.IMTPPipelineException;
import com.galtaren.imtp.pipeline.IMTPPipelineProcessor;
import com.galtaren.imtp.session.Session;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;

import java.io.IOException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Sends HeartBeat pings regularly if no other activity happens on the connection.
 * 
 */
public class IMTPHeartbeatProcessor implements IMTPPipelineProcessor,IMTPFutureListener {
	private static final Log log = LogFactory.getLog(IMTPHeartbeatProcessor.class);
	private Connection connection;
	private HeartbeatTask heartbeatTask;
	/**
	 * Epoch millis, written by processEvent on the pipeline thread and read by HeartbeatTask on
	 * the scheduler thread; volatile makes each write visible to the other thread.
	 */
	private volatile long lastSentMsgTimeStamp;
	private volatile long lastReceivedMsgTimeStamp;
	
	/**
	 * Instance of Message Logger. Uses the class logger until init sets
	 * a per-peer message logger for the connection.
	 */
	private Log messageLog = log;

	/**
	 * Return Name of the Processor.
	 */
	public String getName() {
		return IMTPHeartbeatProcessor.class.getSimpleName();
	}

	/**
	 * Initialize the Processor
	 */
	public void init(IMTPPipelineContext context) {
		this.connection = context.getConnection();
		//use a separate message logger for this peer.
		this.messageLog = LogFactory.getLog("com.galtaren.imtp.IMTPMessageLogger:"+connection.getPeerInfo());
		this.messageLog.warn("Message Logger set for Peer:"+this.connection.getPeerInfo()+". Logger:"+this.messageLog.getName());
		// The listener must be registered here, before logon completes, because the heartbeat task
		// is only created from the logon future's completion event.
		connection.getLogonFuture().registerIMTPFutureListener(this);
	}

	/**
	 * Process the message sent or received
	 * 
	 * @param event
	 * @throws IMTPPipelineException 
	 */
	public IMTPPipeline.IMTPPipelineEvent processEvent(IMTPPipeline.IMTPPipelineEvent event) throws IMTPPipelineException {
		IMTPPipeline.IMTPPipelineEvent result = event;
		Object message = event.payload;
		switch (event.type) {
			case MESSAGE_RECEIVED:
				// Any inbound message counts as peer activity, not just heartbeats, so the silence
				// check in HeartbeatTask stays quiet while application traffic flows.
				lastReceivedMsgTimeStamp = System.currentTimeMillis();
				if(message instanceof ApplicationMessage) {
					if(this.messageLog.isDebugEnabled()) {
						messageLog.debug("Message Received from Peer:"+connection.getPeerInfo()+". Message:"+message);
					}
				} else if(IMTPMessageType.Heartbeat.equals(((IMTPMessage) message).getMessageType())) {
					if(log.isDebugEnabled()) {
						messageLog.debug("Message Received from Peer:"+connection.getPeerInfo()+". Message:"+message);
					}
				}else {
					log.info("Message Received from Peer:"+connection.getPeerInfo()+". Message:"+message);
				}	
			break;
			case MESSAGE_SENT:
				// An outbound message of any type postpones the next heartbeat, because the task
				// only sends one when this stamp is older than the interval.
				lastSentMsgTimeStamp = System.currentTimeMillis();
				if(message instanceof ApplicationMessage) {
					if(this.messageLog.isDebugEnabled()) {
						messageLog.debug("Message Sent to Peer:"+connection.getPeerInfo()+". Message:"+message);
					}
				} else if(IMTPMessageType.Heartbeat.equals(((IMTPMessage) message).getMessageType())) {
					if(log.isDebugEnabled()) {
						log.debug("Message Sent to Peer:"+connection.getPeerInfo()+". Message:"+message);
					}
				}else {
					log.info("Message Sent to Peer:"+connection.getPeerInfo()+". Message:"+message);
				}
			break;
			default:break;
		}
		
		return result;
	}

	public void shutdown() {
		log.warn((connection != null ? connection.getPeerInfo() : "" )+": Shutting down processor:"+getName());
		if(heartbeatTask != null) {
			// This only sets a flag; the task stops the next time the scheduler runs it.
			heartbeatTask.shutDown();
		}
	}

	public void notifyIMTPFutureEvent(IMTPFuture future, IMTPFutureEvent event) {
		// Events from futures other than this connection's logon future are ignored.
		if(future == connection.getLogonFuture()) {
			switch(event.type) {
				case FUTURE_DONE:
					// A failed logon leaves heartbeatTask null, so no heartbeats are scheduled and
					// shutdown has nothing to stop.
					if(future.getException() == null) {
						//starting the heartbeat task.
						ScheduledExecutorService scheduler = IMTPFactory.getInstance().getImtpScheduler();
						// The logon's heartbeat interval is scaled by 1000 to give milliseconds;
						// for example, 30 becomes 30000.
						long heartbeatIntervalMillis = 1000*connection.getConnectionLogon().getHeartbeatTimeInterval();
						this.heartbeatTask = new HeartbeatTask(heartbeatIntervalMillis);
						// The first run waits one full interval, and each later run starts one
						// interval after the previous run ends.
						scheduler.scheduleWithFixedDelay(this.heartbeatTask, heartbeatIntervalMillis, heartbeatIntervalMillis, TimeUnit.MILLISECONDS);
					}
				break;
				default: break;
			}
		}
	}

	private class HeartbeatTask implements Runnable {
		private final long heartbeatIntervalMillis;
		private volatile boolean shutdown;

		public HeartbeatTask(long heartbeatIntervalMillis) {
			this.heartbeatIntervalMillis = heartbeatIntervalMillis;
		}

		public void run() {
			// A task run by scheduleWithFixedDelay that throws has all its later executions
			// suppressed, so throwing here is what removes the task from the scheduler.
			if(shutdown) {
				throw new RuntimeException("Task Cancelled");
			}
			long now = System.currentTimeMillis();
			// Example: with a 30000 ms interval, a last send 31000 ms ago triggers a heartbeat,
			// while one 29000 ms ago does not.
			if(now-lastSentMsgTimeStamp > heartbeatIntervalMillis) {
				Session session = (Session) connection.getSession();
				// The heartbeat carries this side's last executed received sequence number and
				// last sent sequence number; IMTPMessageRecoveryProcessor on the receiving side
				// reads these in handleHeartbeat.
				Heartbeat heartbeat = IMTPMessageFactory.borrowHeartbeat(session.getLastExecutedAppMsgSeqNum(), session.getLastSentMsgSeqNum());
				try {
					connection.getMessageHandler().sendMessage(heartbeat);
				}
				catch (IOException e) {
					log.error("Unable to send heartbeat for session:"+session.getSessionId(), e);
					// The flag is set and the exception thrown so that the scheduler drops the
					// task after a failed send.
					shutdown();
					throw new RuntimeException("Unable to send heartbeat on connection. Shutting down.....", e);
				}
			}
			
			/**
			 * Check the last messageReceived time. If the last received message time, is greater than 3*heartbeatIintervalMillis
			 * Close the connection.
			 */
			long timeElapsed = now-lastReceivedMsgTimeStamp;
			// Example: with a 30000 ms interval, 95000 ms without any inbound message exceeds
			// 90000, so the connection is closed.
			if(timeElapsed > 3*heartbeatIntervalMillis) {
				log.fatal("Didn't receive any message from peer:"+connection.getPeerInfo()+" for last "+timeElapsed+"ms. Heartbeat check Triggered. HeartbeatIntervalSet at:"+heartbeatIntervalMillis+". Terminating connection.");
				try {
					connection.shutdown("Failure to send Heartbeats TimeElapsed:"+timeElapsed);
				}
				catch (IOException e) {
					log.error("Unable to terminate connection with peer:"+connection.getPeerInfo(), e);
				}
				// This stops the task through the outer processor, so the next run throws and the
				// scheduler stops repeating it.
				IMTPHeartbeatProcessor.this.shutdown();
			}
		}
		
		public void shutDown() {
			this.shutdown = true;
		}
	}
}
