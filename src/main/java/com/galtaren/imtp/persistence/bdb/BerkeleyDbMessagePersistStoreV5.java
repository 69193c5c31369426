/*
 * Stores a session's outgoing application messages in a per-session Berkeley DB JE database, keyed
 * by sequence number, with a bounded in-memory cache in front. init must run first: it opens the
 * environment, finds the first and next sequence numbers from the stored keys, reconciles them
 * with the session's last sent number and positions the reader. persistMessage assigns each
 * message the next number, caches or writes it, and wakes a background task that reads messages
 * through the reader and sends them on the session's handler. backupPersistStore deletes records
 * up to a given number, reclaims log files and moves retired files to a backup directory.
 */
package com.galtaren.imtp.persistence.bdb;

import com.galtaren.imtp.config.IMTPConfigMBean;
import com.galtaren.imtp.message.ApplicationMessage;
import com.galtaren.imtp.message.BaseIMTPMessage;
import com.galtaren.imtp.message.IMTPMessage;
import com.galtaren.imtp.message.PoolableMessage;
import com.galtaren.imtp.network.netty.serializer.NettyIMTPMessageSerializer;
import com.galtaren.imtp.persistence.BaseIMTPMessagePersistStore;
import com.galtaren.imtp.persistence.IMTPFileHelper;
import com.galtaren.imtp.pipeline.SyncBlockPipelineException;
import com.galtaren.imtp.session.AppMessageQueueBasedPipelineProcessor;
import com.galtaren.imtp.session.IMTPSession;
import com.galtaren.imtp.session.IMTPSessionListener;
import com.galtaren.imtp.session.IMTPSessionMessageHandler;
import com.galtaren.imtp.session.Session;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.pipeline.metrics.Metrics;
import com.galtaren.pipeline.metrics.MetricsManager;
import com.sleepycat.je.CheckpointConfig;
import com.sleepycat.je.Cursor;
import com.sleepycat.je.Database;
import com.sleepycat.je.DatabaseConfig;
import com.sleepycat.je.DatabaseEntry;
import com.sleepycat.je.Durability;
import com.sleepycat.je.Environment;
import com.sleepycat.je.EnvironmentConfig;
import com.sleepycat.je.EnvironmentStats;
import com.sleepycat.je.LockMode;
import com.sleepycat.je.StatsConfig;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.math.BigInteger;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

/**
 * Uses Berkeley DB to store session messages on disk
 */
public class BerkeleyDbMessagePersistStoreV5 extends BaseIMTPMessagePersistStore implements Metrics {

	private static final Log log = LogFactory.getLog(BerkeleyDbMessagePersistStoreV5.class);

	/**
	 * Shared executor that runs storeExecutionTask; submissions are gated by the task's
	 * isTaskRunning flag so at most one submission is queued while the flag is set.
	 */
	private final ExecutorService persistentMessageTaskExecutor = AppMessageQueueBasedPipelineProcessor
			.getPersistentMessageTaskExecutor();

	/**
	 * Null after shutDown; most methods dereference it without a check, so they require init to
	 * have run.
	 */
	private Database sessionDatabase;
	private AppMessageCache cache;
	private String sessionId;
	private MessageStoreExecutionTask storeExecutionTask;
	private IMTPConfigMBean config;
	/**
	 * Stays -1 until init sets it; backupPersistStore advances it past the deleted range and
	 * tearDown resets it to -1.
	 */
	private long firstMsgSeqNum = -1;

	@Override
	protected Log getLog() {
		return log;
	}

	/**
	 * Both the sequence scan and reader positioning depend on initBerkeleyDB having opened
	 * sessionDatabase, so that call comes first. Example: stored keys 5..41 give firstMsgSeqNum 5
	 * and next 42; if the session already sent 50, next becomes 51 and an error is logged.
	 */
	@Override
	public void init(Session session, IMTPConfigMBean config) {

		this.sessionId = session.getSessionId();
		storeExecutionTask = new MessageStoreExecutionTask(session);
		cache = new AppMessageCache(config);
		this.config = config;

		String dbHome = initBerkeleyDB();

		reader.init();

		long newValue = 0;

		DatabaseEntry key = new DatabaseEntry();
		DatabaseEntry data = new DatabaseEntry();
		// The cursor has no transaction and is closed in the finally block, even if a read throws.
		Cursor cursor = sessionDatabase.openCursor(null, null);

		try {
			// On an empty database both entries stay null, so newValue remains 0; keys are
			// BigInteger byte arrays, decoded the same way here.
			cursor.getLast(key, data, LockMode.READ_UNCOMMITTED);
			if (data.getData() != null) {
				newValue = new BigInteger(key.getData()).longValue() + 1;
			}
			// Cleared so the null check after getFirst reflects only that read.
			key.setData(null);
			data.setData(null);

			cursor.getFirst(key, data, LockMode.READ_UNCOMMITTED);

			if (data.getData() != null) {
				firstMsgSeqNum = new BigInteger(key.getData()).longValue();
			}
		} finally {
			cursor.close();
		}

		long lastSentMsgSeqNum = session.getLastSentMsgSeqNum();

		// The store must never hand out a number the session has already sent, so the next number
		// is pushed past lastSentMsgSeqNum.
		if (newValue <= lastSentMsgSeqNum) {
			log.error(sessionId
					+ " Error in reading the Msg Seq Num from BerkeleyDB database. Sequence Read:"
					+ newValue + ". Last Msg Sent on session:"
					+ lastSentMsgSeqNum);
			newValue = lastSentMsgSeqNum + 1;
		}

		nextSeqNum.set(newValue);

		// With nothing stored, the first stored number is the one the next persistMessage will
		// receive.
		if (firstMsgSeqNum == -1) {
			firstMsgSeqNum = newValue;
		}

		// Reading resumes just after the last sent message; when the session has sent nothing (-1)
		// it starts at the next number to be assigned, so messages already stored are not read.
		long readerSeqNumber = lastSentMsgSeqNum + 1;

		try {

			if (lastSentMsgSeqNum == -1) {
				readerSeqNumber = newValue;
			}

			// The overridden resetReader also starts the store task if it is not running.
			getReader().resetReader(readerSeqNumber);

		} catch (IOException e) {
			getLog().error(
					sessionId + " Unable to set Reader to:" + readerSeqNumber, e);
		}

		// Registered for report(); shutDown unregisters it.
		MetricsManager.instance().register(this);

		log.info("BerkeleyDB V5 Database set for:" + sessionId + ", Location:"
				+ dbHome + ", CacheSize:"
				+ sessionDatabase.getEnvironment().getConfig().getCacheSize()
				+ ", FirstStoredMsgSeqNum:" + firstMsgSeqNum
				+ ", Next Seq Num:" + nextSeqNum.get());
	}

	/**
	 * Opens a per-session environment under <root>/sessions/<sessionId>/db and a database named by
	 * the session id. An IOException from directory setup is rethrown as IllegalStateException, so
	 * init fails.
	 */
	private String initBerkeleyDB() {

		String imtpHome = this.config.getIMTPFileRoot();
		String sessionHome = imtpHome + File.separator + "sessions"
				+ File.separator + sessionId;
		String dbHome = sessionHome + File.separator + "db";

		try {

			// Commits are written to the OS but not forced to disk, trading crash durability for
			// speed; the replica settings matter only in a replicated environment.
			Durability durability = new Durability(
					Durability.SyncPolicy.WRITE_NO_SYNC,
					Durability.SyncPolicy.NO_SYNC,
					Durability.ReplicaAckPolicy.NONE);
			EnvironmentConfig envConfig = new EnvironmentConfig();
			envConfig.setAllowCreate(true);

			envConfig.setDurability(durability);
			// With the cleaner, compressor, checkpointer and evictor threads disabled, log
			// cleaning and compression happen only when backupPersistStore calls them. With
			// expunge off, cleaned log files are renamed with a .del suffix instead of deleted,
			// which backupDeletedDbLogFiles depends on.
			envConfig.setConfigParam("je.env.runCleaner", Boolean.FALSE.toString());
			envConfig.setConfigParam("je.cleaner.expunge", Boolean.FALSE.toString());
			envConfig.setConfigParam("je.env.runINCompressor", Boolean.FALSE.toString());
			envConfig.setConfigParam("je.env.runCheckpointer", Boolean.FALSE.toString());
			envConfig.setConfigParam("je.env.runEvictor", Boolean.FALSE.toString());
			envConfig.setConfigParam("je.cleaner.lazyMigration", Boolean.FALSE.toString());
			
			envConfig.setTransactional(true);
			
			// Set the cache size
			envConfig.setCacheSize(config.getBerkeleyDBCacheSize());

			// Open the environment. Create it if it does not already exist.
			Environment environment = new Environment(
					IMTPFileHelper.setupDir(dbHome), envConfig);

			DatabaseConfig dbConfig = new DatabaseConfig();
			dbConfig.setAllowCreate(true);
			dbConfig.setTransactional(true);
			dbConfig.setDeferredWrite(false);

			dbConfig.setBtreeComparator(new KeyComparator());

			// A null transaction on a transactional database makes each operation auto-commit.
			sessionDatabase = environment
					.openDatabase(null, sessionId, dbConfig);
			
		} catch (IOException e) {
			log.error(sessionId
					+ " Unable to set up BerkeleyDbMessagePersistStore.", e);
			throw new IllegalStateException(sessionId
					+ " Unable to set up BerkeleyDbMessagePersistStore.", e);
		}
		
		return dbHome;
	}

    /**
     * Checks the cache first; a hit removes the entry, so a second call for the same number reads
     * from the database. A database hit leaves the record in place. A decode failure is logged and
     * null is returned, as it is for an unknown number.
     */
    @Override
    public IMTPMessage retrieveMessage(long sequenceNum) throws IOException {

        IMTPMessage result = cache.remove(sequenceNum);

        if (result == null) {
            DatabaseEntry entry = new DatabaseEntry();
            // Key encoding must match persistMessage exactly, since the database compares raw key
            // bytes.
            sessionDatabase.get(null, new DatabaseEntry(BigInteger.valueOf(sequenceNum).toByteArray()), entry, LockMode.READ_UNCOMMITTED);

            byte[] entryData = entry.getData();
            if (entryData != null) {
                try {
                    result = NettyIMTPMessageSerializer.decode(ChannelBuffers.wrappedBuffer(entryData));
                    ((ApplicationMessage) result).setMessageSeqNumber(sequenceNum);
                } catch (Exception ex) {
                    log.error("Unable to decode Cached message:" + sequenceNum + " for session:" + sessionId, ex);
                } finally {
                    cache.remove(sequenceNum);
                }
            }
        }

        return result;
    }



	/**
	 * Returns -1 when the database holds no records, even if numbers have been assigned and later
	 * deleted by a backup; otherwise the number before next, e.g. next 42 gives 41.
	 */
	@Override
	public long getLastMsgSeqNum() {
		long result = -1;
		long count = sessionDatabase.count();
		if (count != 0) {
			result = nextSeqNum.get() - 1;
		}
		return result;
	}
	
	public long getFirstMsgSeqNum(){
	    return firstMsgSeqNum;
	}

	/**
	 * Deletes every key from firstMsgSeqNum through messageSegNum; missing keys are skipped by the
	 * delete without error. Example: first 100 and messageSegNum 149 means 50 deletes, then first
	 * becomes 150. The log cleanup and the update of firstMsgSeqNum happen even if a delete
	 * throws.
	 */
	@Override
	public void backupPersistStore(long messageSegNum) {
		
		try {

			for (long i = getFirstMsgSeqNum(); i <= messageSegNum; i++) {
				sessionDatabase.delete(null,
						new DatabaseEntry(BigInteger.valueOf(i).toByteArray()));
			}

		} catch (Exception ex) {
			log.error(sessionId + " Unable to backup Store:"
					+ sessionDatabase.getDatabaseName(), ex);
		} finally {
			
			Environment environment = sessionDatabase.getEnvironment();
			
			environment.compress();
			int numLogsCleaned = environment.cleanLog();
			
			int numLogs = numLogsCleaned;
	        // Each cleanLog pass returns the files it cleaned; passes repeat until one cleans
	        // nothing.
	        while (numLogs > 0) {
	        	numLogs = environment.cleanLog();
	        	numLogsCleaned += numLogs;
	        } 
			if (numLogsCleaned > 0) {
				log.info(sessionId+": Cleaned files: " + numLogsCleaned);
				// A forced checkpoint lets JE retire the cleaned files, which produces the .del
				// files moved next. This local config shadows the field of the same name.
				CheckpointConfig config = new CheckpointConfig();
				config.setForce(true);
				environment.checkpoint(config);
	        }
		}
		
		backupDeletedDbLogFiles();
		
		log.info(sessionId + ": Completed berkeleyDB persist store backup till messageSeqNum:" + messageSegNum);
		
		firstMsgSeqNum = messageSegNum + 1;
	}

	/**
	 * Moves every .del file into a backup subdirectory of the environment home. renameTo only
	 * moves within one file system; a failed move is logged and the file is left in place.
	 */
	private void backupDeletedDbLogFiles() {
		File dbHome = sessionDatabase.getEnvironment().getHome();
		File [] deletedFiles = dbHome.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return  (name.endsWith(".del") || name.endsWith(".DEL") );
			}
		});
		
		File dbBackup = new File(dbHome.getAbsolutePath() + File.separator + "backup" );
		if( ! dbBackup.exists() ) {
			dbBackup.mkdirs();
		}
		
		for(File deletedFile: deletedFiles) {
			StringBuilder target = new StringBuilder();
			target.append(dbBackup.getAbsolutePath())
		      .append(File.separator)
		      .append(deletedFile.getName());
			
		 
			File dest = new File(target.toString()); 
			if( deletedFile.renameTo(dest) ) {
				log.info("Moved dbFile [" + deletedFile.getAbsolutePath() + "] to backup [" + dest.getAbsolutePath() + "]");
			} else {
				log.error(new StringBuilder().append("There was a problem moving dbFile [")
						.append(deletedFile.getAbsolutePath())
						.append("] to backup [")
						.append(dest.getAbsolutePath())
						.append("]. ")
						.append("Please check the file system to ensure there is enough space in backup or backup is mounted on same file system as db. ")
						.append("You can manually move these files to backup dir.")
						.toString());
			}
			
		}
	}

	/**
	 * The database is closed before its environment, as JE requires, and the field is nulled so a
	 * second call skips the close.
	 */
	@Override
	public void shutDown() throws IOException {

		MetricsManager.instance().unregister(this);

		super.shutDown();

		if (sessionDatabase != null) {
			String dbName = sessionDatabase.getDatabaseName();
			sessionDatabase.close();
			sessionDatabase.getEnvironment().close();
			 
			log.info(sessionId + " Closed BerkeleyDB database:" + dbName);
			sessionDatabase = null;
		}
	}

	/**
	 * Reopens the database if it was shut down, then truncates it and logs the number of records
	 * removed. If truncation throws, it attempts to delete the home directory. The environment is
	 * closed in every case, but sessionDatabase is not nulled.
	 */
	@Override
	public void tearDown() throws IOException {

		log.warn(sessionId
				+ " Invoked Method intended for Unit Test Only:IMTPMessageMemoryPersistStore.clearStoreContent(). Raise alert if it is a prod environment.");

		if (sessionId != null) {
			if (sessionDatabase == null) {
				initBerkeleyDB();
			}
			super.shutDown();
			String dbName = sessionDatabase.getDatabaseName();
			sessionDatabase.close(); 
			
			try {
				log.warn(sessionId
						+ " Deleted Records from Berkeley DB:"
						+ sessionDatabase.getEnvironment().truncateDatabase(
								null, dbName, true));
				firstMsgSeqNum = -1;
			} catch (Exception ex) {
				log.warn(sessionId
						+ " Encountered exception while trying to truncateDb:"
						+ ex.getMessage());
				File home = sessionDatabase.getEnvironment()
						.getHome();
				log.warn(sessionId + " Trying to delete Db path "
						+ home.getPath() + ":" + home.delete());
			} finally {
				sessionDatabase.getEnvironment().close();
			}
		}
	}

	/**
	 * Encoding runs outside the lock. Number assignment and cache insertion are atomic under this
	 * monitor, so numbers follow cache order. If the cache is full, the database write also
	 * happens under the lock before the task is woken, so the reader can find the record on disk.
	 * A cached message is written after waking the task, since the reader is served from the
	 * cache. The caller's reference is released; the cache holds its own. Always returns true.
	 */
	@Override
	public boolean persistMessage(IMTPMessage message) throws IOException {
		ChannelBuffer serialized = NettyIMTPMessageSerializer.encode(message);
		
		long seqNum;
		boolean addedToQueue;
		synchronized (this) { 
			seqNum = nextSeqNum.getAndIncrement();
			addedToQueue = cache.put(seqNum, message);
			
			if(!addedToQueue) {
				sessionDatabase.put(null, new DatabaseEntry(BigInteger.valueOf(seqNum).toByteArray()), 
						new DatabaseEntry(serialized.array(),0,serialized.readableBytes()));
			}
		}
		
		// getAndSet ensures only the caller that flips the flag from false submits the task.
		if(!storeExecutionTask.isTaskRunning.getAndSet(true)) {
			persistentMessageTaskExecutor.execute(storeExecutionTask);
		}  
		
		if(addedToQueue) {
			sessionDatabase.put(null, new DatabaseEntry(BigInteger.valueOf(seqNum).toByteArray()), 
					new DatabaseEntry(serialized.array(),0,serialized.readableBytes()));
		}  
		
		((BaseIMTPMessage)message).decrementReference(); 
		
		return true;
	}

	@Override
	protected void createReader() {
		reader = new BerkeleyDBMessageReaderC();
	}
	
	/**
	 * Reader that restarts the store task whenever its position is reset.
	 */
	protected class BerkeleyDBMessageReaderC extends IMTPMessageReaderC {
        public BerkeleyDBMessageReaderC() {
            super();
        }

        @Override
        public void resetReader(long sequenceNum) throws IOException {
            super.resetReader(sequenceNum);

            if (!storeExecutionTask.isTaskRunning.getAndSet(true)) {
	            persistentMessageTaskExecutor
	            .execute(storeExecutionTask);
            }
            
            getLog().warn(sessionId + ":Reader reset to seqNum:" + sequenceNum);
        }
        
        @Override
        protected IMTPMessage readNextMessageImpl() throws IOException {
        	IMTPMessage message =  super.readNextMessageImpl();
        	// Each read clears the reset flag, so isReaderReset in the task reports only resets
        	// since the last read.
        	isReset.set(false);
        	return message;
        }
        
        /**
         * Closing the reader also stops the store task.
         */
        @Override
		public void close() throws IOException {
        	if( log.isDebugEnabled() )
        		log.debug("closing BerkeleyDBMessageReaderC");
			super.close();
			if (storeExecutionTask != null) {
				storeExecutionTask.shutdown();
			}
		}
    }

	/**
	 * Background sender registered as a session listener so it can pause while the session is not
	 * active.
	 */
	private class MessageStoreExecutionTask implements Runnable,
			IMTPSessionListener {
		private static final int MESSAGE_READER_RETRY_TIME_MILLISECS = 500;

		private final IMTPSessionMessageHandler messageHandler;
		private final Session session;
		private final AtomicBoolean isTaskRunning = new AtomicBoolean();
		/**
		 * Serializes overlapping executions of run on the shared executor.
		 */
		private final ReentrantLock readerLock =  new ReentrantLock();

		MessageStoreExecutionTask(Session session) {
			session.registerSessionListener(this);
			this.session = session;
			this.messageHandler = session.getMessageHandler();
		}

		/**
		 * Changed by notifySessionEvent and shutdown; the wait loop reads them under the
		 * storeExecutionTask monitor.
		 */
		private boolean isSessionActive = true;
		private boolean isAlive = true;

		/**
		 * Each pass sends the message held from the previous pass, then reads the next. The loop
		 * ends when no message follows, or on shutdown.
		 */
		@Override
		public void run() {

			isTaskRunning.set(true);

			readerLock.lock();
			IMTPMessage message = null;
			try	{

				do {  
					try {
						if (message != null) {
							((PoolableMessage) message).incrementReference();
							try {
								this.messageHandler.sendMessage(message, false);
								// A failed session update shuts down the connection, but the loop
								// still continues reading.
								if( !session.updateMessageSent(message) ) {
									log.fatal("Unable to persist Session while trying to send message:" + message + ". Closing connection.");
									try {
										session.getConnection().shutdown("Session Failure. Unable to persist Session data.");
									} catch (IOException e) {
										log.error("Unable to close connection.", e);
									}
								}
							} finally {
								((PoolableMessage)message).decrementReference();
							}
							message = null;
						}
						message = reader.readNextMessage();
						if (message == null) {
							// The flag is cleared before a second read: persistMessage submits the
							// task only when the flag is false, so a message stored between the
							// two reads is either picked up here or triggers a new submission.
							isTaskRunning.set(false);
							message = reader.readNextMessage();
						}
					}catch (Exception e) {
						// Synchronization can happen when message is already
						// read by Reader, and the message is sent.
						// Ignore the exception and continue reading with
						// reader.
						if( e.getCause() != null 
								&& e.getCause().getCause() != null 
								&& e.getCause().getCause() instanceof SyncBlockPipelineException ) {
							log.warn("Unable to process message for:" + this.messageHandler.getPeerInfo()
									+ " as peer sync is in progress."
									+ " Msg attempted" + message);
						} else {
							log.error("Unable to process message for:" + this.messageHandler.getPeerInfo()
									+ ". Message:" + message, e);
						}
						try {
							// The held message is kept, so after this 500 ms pause it is resent on
							// the next pass.
							Thread.sleep(MESSAGE_READER_RETRY_TIME_MILLISECS);
						} catch (InterruptedException e1) {
							Thread.interrupted();
						}
						// A reset during the failure means the held message belongs to the old
						// position, so it is replaced by a read from the new one.
						if (reader.isReaderReset()) {
							try {
								message = reader.readNextMessage();
								if (message == null) {
									isTaskRunning.set(false);
									message = reader.readNextMessage();
								}
							} catch (Exception e1) {
								log.error("Unable to process message for:"
										+ this.messageHandler.getPeerInfo()
										+ ". Message:" + message, e1);
							}
							log.info("Getting new message as the Reader was found reset:" + message);
						}

						synchronized (storeExecutionTask) {

							// Waits in 5-second slices while the session is inactive, until it
							// becomes active or shutdown clears isAlive.
							while (!isSessionActive && isAlive) {
								log.info("BerkeleyDBExecutionTask" + sessionId + ": Stopping as session is not active.");
								try {
									storeExecutionTask.wait(5000);
								} catch (InterruptedException e1) {
									Thread.interrupted();
								}
								if (isSessionActive) {
									log.info("BerkeleyDBExecutionTask" + sessionId + ": Resuming as session is now active.");
								}
							}
						}
					}

					if (!isAlive) {
						log.warn("Exiting MessageStoreExecutionTask as shutdown called. Message not delivered:" + message);
						break;
					}
					
				} while (message != null);
			} finally {
				isTaskRunning.set(false);
				readerLock.unlock();
			}
		}

		/**
		 * Notify wakes the wait loop so it can see isAlive is false and exit.
		 */
		public void shutdown() {
			isAlive = false;
			synchronized (storeExecutionTask) {
				storeExecutionTask.notify();
			}
		}

		/**
		 * Only state changes are handled; any state other than ACTIVE pauses the task's retry
		 * path.
		 */
		@Override
		public void notifySessionEvent(IMTPSession session,
				SessionEvent event) {
			switch (event.type) {
			case STATE_CHANGED:
				log.info("BerkeleyDB" + sessionId
						+ ": Received Session State changed notification:"
						+ event);
				IMTPSession.SessionState state = (IMTPSession.SessionState) event.payload;
				synchronized (storeExecutionTask) {
					storeExecutionTask.isSessionActive = state
							.equals(IMTPSession.SessionState.ACTIVE);
					storeExecutionTask.notify();
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Bounded map from sequence number to message, with the size tracked by an atomic counter
	 * instead of the map's own size.
	 */
	class AppMessageCache {

		private final int MAX_SIZE;
		private final Map<Long, IMTPMessage> cache;
		private final AtomicInteger size = new AtomicInteger(0);

		public AppMessageCache(IMTPConfigMBean conf) {

			this.MAX_SIZE = conf.getAppCacheSize();
	        // An initial capacity of MAX_SIZE + 1 with load factor 1.0 lets the map hold MAX_SIZE
	        // entries without resizing.
	        cache = new ConcurrentHashMap<Long, IMTPMessage>(MAX_SIZE + 1, 1.0f, 4);

	        log.info("App Cache set for session:" + sessionId + " with size:" + MAX_SIZE);
		}

		public boolean put(long seqNum, IMTPMessage message) {
			
			if(message==null) {
				return false;
			}

			boolean result = true;
			
			// The slot is claimed first and released if over the limit. Example: with MAX_SIZE
			// 1000 the 1000th put succeeds, while the 1001st raises size to 1001, rolls back and
			// returns false.
			if (size.incrementAndGet() <= MAX_SIZE) {
				((PoolableMessage) message).incrementReference();
				cache.put(seqNum, message);

			} else {
				size.decrementAndGet();
				result = false;

				log.warn("AppMessageCache reached max capacity:" + size
						+ " for session:" + sessionId);

			}
			return result;
		}

		/**
		 * Returns a freshly decoded copy stamped with the sequence number, not the cached object,
		 * and releases the cache's reference. Returns null on a miss or when decoding fails.
		 */
		public IMTPMessage remove(long sequenceNumber) {
		    
		    IMTPMessage result = null;
			IMTPMessage cached = cache.remove(sequenceNumber);
			
			if (cached != null) {
				
				size.decrementAndGet();
				try {
					ChannelBuffer buffer = ((PoolableMessage) cached).getObjectCache().getChannelBuffer();
                    // The slice covers the readable bytes without moving the shared buffer's
                    // indices.
                    result = NettyIMTPMessageSerializer.decode(buffer.slice(0, buffer.readableBytes()));
					((ApplicationMessage) result).setMessageSeqNumber(sequenceNumber);
					((BaseIMTPMessage) cached).decrementReference();
                } catch (Exception ex) {
                    log.error("Unable to decode Cached message:" + sequenceNumber + " for session:" + sessionId, ex);
                }	
		    }
			
			return result;
		}

		public int getMaxSize() {
			return MAX_SIZE;
		}
	}

    /**
     * Clearing the stats makes cacheMiss count only misses since the previous report.
     */
    public StringBuilder report(){

        StatsConfig config = new StatsConfig();
        config.setClear(true);

        EnvironmentStats stats = sessionDatabase.getEnvironment().getStats(config);

        return new StringBuilder("t=berkeleyDBStats, sessionId=" + sessionId + ",  cacheMiss=" + stats.getNCacheMiss());
    }
}
