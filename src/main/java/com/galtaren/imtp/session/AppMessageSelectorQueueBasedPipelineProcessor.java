package com.galtaren.imtp.session;

import com.galtaren.imtp.message.IMTPApplicationMessage;
import com.galtaren.imtp.message.IMTPMessage;
import com.galtaren.imtp.pipeline.IMTPPipelineContext;
import com.galtaren.imtp.queue.IMTPQueueManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 *  IMTP Pipeline Processor for Application Messages.
 * This implementation processes Application Messages on Application threads.
 * 
 * Every Message Selector is assigned it own  thread and Queue for processing Messages.
 * Messages received are put into the Queue configured for the Selector and then a thread picks up
 * Message from the Queue to process it.
 * 
 */
public class AppMessageSelectorQueueBasedPipelineProcessor extends AppMessageQueueBasedPipelineProcessor {

	private String defaultQueueName;
	private String defaultPersistQueueName;
	private final List<IMTPAppQueueHandlerThread> handlerThreads = new CopyOnWriteArrayList<IMTPAppQueueHandlerThread>();
	
	public String getName() {
		return AppMessageSelectorQueueBasedPipelineProcessor.class.getSimpleName();
	}
	
	@Override
	public void init(IMTPPipelineContext context) {
		super.init(context);
		
		// Queue names carry the session id so sessions never share a queue. For session "A-B" the
		// names are "AppMessageSelectorQueueBasedPipelineProcessor:A-B" and
		// "AppMessageSelectorQueueBasedPipelineProcessor:A-BPersist".
		this.defaultQueueName = getName() + ":" + session.getSessionId();
		this.defaultPersistQueueName = defaultQueueName + "Persist";
	}
	
	/**
	 * Left empty on purpose: queues and their threads are created lazily in getAppQueue when the
	 * first message needs them.
	 */
	protected void setupAppQueue(IMTPPipelineContext context) {
		
	}
	

    /**
     * The sequence number check comes first, so every sequenced message goes to the one Persist
     * queue whatever its selector, and one thread handles them in arrival order. Unsequenced
     * messages with selector "prices" on session "A-B" go to "prices:A-B".
     */
    protected LinkedBlockingQueue<IMTPMessage> getAppQueue(IMTPMessage message) {

        String queueName;

    	//Determine if it is a persistent or a non-persistent message.
    	if (message instanceof IMTPApplicationMessage) {
    		String selector = ((IMTPApplicationMessage)message).getAppSelector();
    		long messageSeqNumber = ((IMTPApplicationMessage)message).getMessageSeqNumber();
    		if (messageSeqNumber != -1L) {
    			//Messages with a Sequence Number set explicitly
    			//are put into a single queue
    			queueName = this.defaultPersistQueueName;
    		} else if (selector != null){
    			//Non-persistent messages with a selector get a queue per selector
            queueName = selector + ":" + session.getSessionId();
    		} else {
    			//If a Selector was not set then put the messages into the default Queue
    			queueName = this.defaultQueueName;
    		}
    	} else {
    		queueName = this.defaultQueueName;
    	}

        LinkedBlockingQueue<IMTPMessage> result = null;

        // On first use of a name the queue is created and exactly one handler thread is started
        // for it. Later calls find the queue and start nothing.
        try {
                result = IMTPQueueManager.getInstance().getQueue(queueName);
        } catch (IMTPQueueManager.QueueNotFoundException ex) {
                result = IMTPQueueManager.getInstance().setupQueue(queueName);
                        
                //Create IMTP Handler Thread to process Application Messages 
                IMTPAppQueueHandlerThread appQueueHandlerThread = new IMTPAppQueueHandlerThread(queueName);
                handlerThreads.add(appQueueHandlerThread);
                appQueueHandlerThread.start();
        }

        return result;
	}

	/**
	 * Also stops this processor's handler threads and drops their queues, so a later session with
	 * the same id sets up new queues and starts new threads for them.
	 */
	@Override
	public void shutdown() {
		super.shutdown();
		for (IMTPAppQueueHandlerThread thread : handlerThreads) {
			thread.shutdown();
			IMTPQueueManager.getInstance().removeQueue(thread.name);
		}
	}
	
    /**
     * This thread processes all the Messages received by Application.
     * 
     * A single thread is created for each queue.
     */
    protected class IMTPAppQueueHandlerThread extends Thread {
    	private final String name;
       	private volatile boolean isAlive = true;
    	
    	private static final int MESSAGE_WAIT_INTERVAL_MILLISECS = 500;
    	
    	private final IMTPAppQueueHandlerTask handler = new IMTPAppQueueHandlerTask(null);
    	
		public IMTPAppQueueHandlerThread(String queueName) {
			super("IMTPAppQueueHandlerThread:" + queueName);
			this.name = queueName;
		}


		@Override
		public void run() {
			LinkedBlockingQueue<IMTPMessage> queue = IMTPQueueManager.getInstance().getQueue(name);
			
			IMTPMessage message = null;
			// The loop ends only when a poll times out and shutdown has been requested. Messages
			// still queued are therefore drained first, and an idle thread stops within about 500
			// ms.
			while (true) {
				try {
					message = queue.poll(MESSAGE_WAIT_INTERVAL_MILLISECS, TimeUnit.MILLISECONDS);
					if (message == null) {
						if (!isAlive){
							break;
						}
						continue;
					}
					
					try {
						handler.handleMessage(message);
					} catch (Exception ex) {
						// A failing message is logged and skipped so the next one in the queue is
						// still handled.
						log.error("Error processing IMTP Message:" + message.getMessageId(), ex); 
					}

					if (log.isDebugEnabled()) {
							log.debug("App Queue" + name + 
									" Stats:Size::" + queue.size() + 
									", remainingCapacity::" + queue.remainingCapacity());
					}
				} catch (Exception ex) {
					//Catches all exceptions - runtime, interrupted.
					//Ensures that the Thread will not go down.
					log.error("Encountered error while handling message :" + message, ex);
				}

			}
			log.warn("Shutting down IMTP Thread:" + this.getName());
		}
		
		/**
		 * Only sets the flag; the thread stops after its queue is empty and the next poll times
		 * out.
		 */
		public void shutdown() {
			this.isAlive = false;
		}
    }
}
