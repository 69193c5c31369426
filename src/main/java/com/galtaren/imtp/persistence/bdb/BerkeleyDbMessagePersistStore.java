package com.galtaren.imtp.persistence.bdb;

import com.galtaren.imtp.config.IMTPConfigMBean;
import com.galtaren.imtp.message.ApplicationMessage;
import com.galtaren.imtp.message.IMTPApplicationMessage;
import com.galtaren.imtp.message.IMTPMessage;
import com.galtaren.imtp.persistence.BaseIMTPMessagePersistStore;
import com.galtaren.imtp.persistence.IMTPFileHelper;
import com.galtaren.imtp.session.Session;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.sleepycat.je.Database;
import com.sleepycat.je.DatabaseConfig;
import com.sleepycat.je.DatabaseEntry;
import com.sleepycat.je.Environment;
import com.sleepycat.je.EnvironmentConfig;
import com.sleepycat.je.LockMode;
import com.sleepycat.je.Sequence;
import com.sleepycat.je.SequenceConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * IMTPMessagePersistStore implementation
 * using Oracle Database Berkeley Db, Java Edition.
 *
 */
public class BerkeleyDbMessagePersistStore
		extends
			BaseIMTPMessagePersistStore {

	private static final Log log = LogFactory.getLog(BerkeleyDbMessagePersistStore.class);

	/**
	 * Two reserved keys share the database with the messages: the persistent sequence record and
	 * the first stored number. getLastMsgSeqNum subtracts both when counting.
	 */
	private static final byte[] MSG_SEQUENCE_NUM_KEY = "MsgSeqNum".getBytes();
	private static final byte[] MSG_START__SEQUENCE_KEY = "MsgStartSeqNum".getBytes();
	private static final int MSG_SEQUENCE_CACHE_SIZE = 10;

	private Database sessionDatabase;
	private Sequence msgNumSeq;
	private AppMessageCache cache = new AppMessageCache();
	/**
	 * Stays -1 until init reads it from the database or records the starting number.
	 */
	private long firstMsgSeqNum = -1;
	
	/* (non-Javadoc)
	 * @see com.galtaren.imtp.persistence.BaseIMTPMessagePersistStore#getLog()
	 */
	@Override
	protected Log getLog() {
		return log;
	}

	@Override
	public void init(final Session session, final IMTPConfigMBean config) {
		final String imtpHome = config.getIMTPFileRoot();
		final String sessionHome = imtpHome + File.separator + "sessions"+ File.separator + session.getSessionId();
		final String dbHome = sessionHome + File.separator + "db";
		try {
			final EnvironmentConfig envConfig = new EnvironmentConfig();
			envConfig.setAllowCreate(true);
			envConfig.setTransactional(true);
			Environment environment = new Environment(IMTPFileHelper.setupDir(dbHome), envConfig);
			final DatabaseConfig dbConfig = new DatabaseConfig();
			dbConfig.setAllowCreate(true);
			dbConfig.setTransactional(true);
			sessionDatabase = environment.openDatabase(null, session.getSessionId(), dbConfig);
		} catch(final IOException e) {
			log.error("Unable to set up BerkeleyDbMessagePersistStore for Session:" + session.getSessionId(), e);
			throw new IllegalStateException("Unable to set up BerkeleyDbMessagePersistStore for Session:" + session.getSessionId(), e);
		}
		//create msg number sequence
		final SequenceConfig seqConfig = new SequenceConfig();
		seqConfig.setAllowCreate(true);
		// The persistent sequence starts at 0, counts up without wrapping, and is handed out 10
		// values per cache refill.
		seqConfig.setRange(0, Long.MAX_VALUE);
		seqConfig.setWrap(false);
		seqConfig.setDecrement(false);
		seqConfig.setAutoCommitNoSync(false);
		seqConfig.setInitialValue(0);
		seqConfig.setCacheSize(MSG_SEQUENCE_CACHE_SIZE);
		msgNumSeq = sessionDatabase.openSequence(null, new DatabaseEntry(MSG_SEQUENCE_NUM_KEY), seqConfig);
		// get returns the current value and advances the stored sequence by one, so a fresh
		// database yields 0 and leaves the sequence at 1.
		long newValue = msgNumSeq.get(null, 1);
		final long lastSentMsgSeqNum = session.getLastSentMsgSeqNum();
		// If the database lags the session, the sequence is pushed forward so that new numbers
		// follow the last sent one. Example: read 5, last sent 9. After the first get the sequence
		// is at 6, advancing by the gap of 4 leaves it at 10, and newValue becomes 10. When the
		// read equals the last sent number, the sequence is already one past it and the gap is 0.
		if(newValue <= lastSentMsgSeqNum) {
			log.error("Error in reading the Msg Seq Num from BerkeleyDB database. Sequence Read:" + newValue + ". Last Msg Sent on session:" + lastSentMsgSeqNum);
			final long gap = lastSentMsgSeqNum - newValue;
			if(gap > 0) msgNumSeq.get(null, (int) gap);
			newValue = lastSentMsgSeqNum + 1;
		}
		nextSeqNum.set(newValue);
		long readerSeqNumber = lastSentMsgSeqNum+1;
		try {
			// A last sent number of -1 means nothing has been sent, so the reader starts at the
			// sequence value instead of at 0.
			if(lastSentMsgSeqNum == -1) readerSeqNumber = newValue;
			getReader().resetReader(readerSeqNumber);
		} catch (final IOException e) {
			getLog().error("Unable to set Reader to:" + readerSeqNumber, e);
		}
		//load first stored msg seq number into memory
		final DatabaseEntry entry = new DatabaseEntry();
		// The first stored number is kept as a long written through ObjectOutputStream. If the key
		// is absent the database is new, and newValue is recorded as the start.
		sessionDatabase.get(null, new DatabaseEntry(MSG_START__SEQUENCE_KEY), entry, LockMode.READ_UNCOMMITTED);
		final byte[] entryData = entry.getData();
		if(entryData != null) {
			try {
				firstMsgSeqNum = new ObjectInputStream(new ByteArrayInputStream(entryData)).readLong();
			} catch (final IOException e) {
				log.error("Unable to load First Msg Stored Seq Num from db. EntryData:" + entryData, e);
			}
		} else {
			persistFirstStoredMsgSeqNum(newValue);
		}
		log.info("BerkeleyDB Database set for:" + session.getSessionId() + ", Location:" + dbHome + ", AppMessageCacheSize:" + cache.getMaxSize() + ", FirstStoredMsgSeqNum:" + firstMsgSeqNum);
	}
	
	/**
	 * The field is updated before the write, so if the put fails the error is only logged and the
	 * field still holds the new value.
	 */
	private void persistFirstStoredMsgSeqNum(final long newValue) {
		firstMsgSeqNum = newValue;
		ObjectOutputStream valueObject = null;
		try {
			final ByteArrayOutputStream value = new ByteArrayOutputStream();
			valueObject = new ObjectOutputStream(value);
			valueObject.writeLong(newValue);
			valueObject.flush();
			sessionDatabase.put(null, new DatabaseEntry(MSG_START__SEQUENCE_KEY), new DatabaseEntry(value.toByteArray()));
		} catch (IOException e) {
			log.error("Unable to save first Msg Stored Seq Num into db.");
		} finally {
			if (valueObject != null) {
				try {
					valueObject.close();
				} catch (IOException e) {
					log.error(e.getMessage(), e);
				}
			}
		}
	}

	@Override
	public IMTPMessage retrieveMessage(final long sequenceNum) throws IOException {
		// Uses remove rather than get, so a cached message is served from memory only once; later
		// reads of the same number go to the database.
		IMTPMessage result = cache.remove(sequenceNum);
		if(result == null) {
			ObjectOutputStream keyObject = null;
	        try  {
	        	final ByteArrayOutputStream key = new ByteArrayOutputStream();
	        	keyObject = new ObjectOutputStream(key);
	        	// The key must match persistMessage's key bytes exactly: a fresh
	        	// ObjectOutputStream, including its stream header, followed by the number written
	        	// as an object.
	        	keyObject.writeObject(sequenceNum);
	        	keyObject.flush();
	        	final DatabaseEntry entry = new DatabaseEntry();
	        	sessionDatabase.get(null, new DatabaseEntry(key.toByteArray()), entry, LockMode.READ_UNCOMMITTED);
	        	final byte[] entryData = entry.getData();
	        	// An absent record leaves the result null. The miss counter only counts lookups
	        	// that found a record in the database.
	        	if(entryData != null) {
		        	try {
						result = (IMTPMessage) new ObjectInputStream(new ByteArrayInputStream(entryData)).readObject();
					} catch (final ClassNotFoundException e) {
						throw (IOException) new IOException("Unable to retrieve stored object properly.").initCause(e);
					}
	        		cache.cacheMiss++;
	        	}
	        } finally {
	            if (keyObject != null) {
	            	keyObject.close();
	            }
	        }
		} else {
			cache.cacheHit++;
		}
		return result;
	}

	@Override
	public long getLastMsgSeqNum() {
		long result = -1;
		// Example: a count of two records means no messages are stored, giving -1. Otherwise the
		// result is one below nextSeqNum, the last number assigned.
		final long count = sessionDatabase.count() - 2; //Compensate for the special entries of the first stored msg seq number and the msg number sequence
		if (count != 0) result = nextSeqNum.get()-1;
		return result;
	}

	/* (non-Javadoc)
	 * @see com.galtaren.imtp.persistence.BaseIMTPMessagePersistStore#getFirstMsgSeqNum()
	 */
	@Override
	public long getFirstMsgSeqNum() {
		return firstMsgSeqNum;
	}
	
	/* (non-Javadoc)
	 * @see com.galtaren.imtp.persistence.BaseIMTPMessagePersistStore#backupPersistStore(long)
	 */
	@Override
	public void backupPersistStore(final long messageSegNum) {
		try {
			final ByteArrayOutputStream out2 = new ByteArrayOutputStream();
			// Deletes every record from the first stored number through messageSegNum inclusive;
			// for example, first 5 and messageSegNum 8 deletes 5 to 8, and the first stored number
			// becomes 9. A new ObjectOutputStream per key writes a fresh stream header so each key
			// matches persistMessage's bytes, and reset clears the shared buffer between keys.
			for(long i = getFirstMsgSeqNum(); i <= messageSegNum; i++) {
				//keys are written the same way as in persistMessage
				final ObjectOutputStream keyObject = new ObjectOutputStream(out2);
				keyObject.writeObject(i);
				keyObject.flush();
				sessionDatabase.delete(null, new DatabaseEntry(out2.toByteArray()));
				out2.reset();
			}
		} catch (IOException ex) {
			log.error("Unable to backup Store:" + sessionDatabase.getDatabaseName(), ex);
		}
		// This runs after the loop whether the loop finished or stopped on an IOException.
		persistFirstStoredMsgSeqNum(messageSegNum+1);
	}
	
	/* (non-Javadoc)
	 * @see com.galtaren.imtp.persistence.BaseIMTPMessagePersistStore#tearDown()
	 */
	@Override
	public void tearDown() throws IOException {
		// does not guarantee memory visibility, multithread unsafe, only gurantees queue will be cleared
		// tearDown should only be used in test cases anyways.
		log.warn("Invoked Method intended for Unit Test Only:IMTPMessageMemoryPersistStore.clearStoreContent(). Raise alert if it is a prod environment.");
		super.tearDown();
		if(sessionDatabase != null) {
			final String dbName = sessionDatabase.getDatabaseName();
			// The database is closed before truncating it by name through its environment. If
			// truncation throws, deleting the environment home directory is tried and the outcome
			// is only logged.
			sessionDatabase.close();
			try {
				log.warn("Deleted Records from Berkeley DB:" + sessionDatabase.getEnvironment().truncateDatabase(null, dbName, true));
			} catch(final Exception ex) {
				log.warn("Encountered exception while trying to truncateDb:" + ex.getMessage());
				final File home = sessionDatabase.getEnvironment().getHome();
				log.warn("Trying to delete Db path " + home.getPath() + ":" + home.delete());
			} finally {
				sessionDatabase.getEnvironment().close();
				sessionDatabase = null;
			}
		}
	}
	
	@Override
	public boolean persistMessage(final IMTPMessage message) throws IOException {
		ObjectOutputStream keyObject = null;
		ObjectOutputStream valueObject = null;
		storeLock.lock();
		try {
			// Only messages that are both ApplicationMessage and IMTPApplicationMessage can be
			// stored; anything else throws ClassCastException at one of the casts.
			final ApplicationMessage appMessage = (ApplicationMessage) message;
			// Taking the number and writing the record under storeLock keeps numbering and writes
			// in the same order across threads. The persistent sequence is advanced by one per
			// message, so after a restart init reads a value past every number already used.
			final long seqNum = nextSeqNum.getAndIncrement();
			appMessage.setMessageSeqNumber(seqNum);
			//no need to synchronize as already synchronized on storeLock
			msgNumSeq.get(null, 1);
			//Convert IMTPMessage into Byte Array
			final ByteArrayOutputStream value = new ByteArrayOutputStream();
			valueObject = new ObjectOutputStream(value);
			valueObject.writeObject(message);
			valueObject.flush();
			final ByteArrayOutputStream key = new ByteArrayOutputStream();
			keyObject = new ObjectOutputStream(key);
			keyObject.writeObject(appMessage.getMessageSeqNumber());
			keyObject.flush();
			sessionDatabase.put(null, new DatabaseEntry(key.toByteArray()), new DatabaseEntry(value.toByteArray()));
			// When the cache is full, put returns false and the message is later read back from
			// the database; the result is not checked here.
			cache.put((IMTPApplicationMessage) message);
	        messageAvailable.signal();
			return true;
		} finally {
			// The lock is released before the streams are closed. Close failures are only logged,
			// so they cannot replace the method's result or exception.
			storeLock.unlock();
            if (keyObject != null) {
            	try {
            		keyObject.close();
            	} catch (final IOException ex) {
            		log.error(ex.getMessage(), ex);
            	}
            }
            if (valueObject != null) {
            	try {
            		valueObject.close();
            	} catch(final IOException ex) {
            		log.error(ex.getMessage(), ex);
            	}
            }
		}
	}

	/**
	 * Bounded in-memory map from sequence number to recently persisted message, filled by
	 * persistMessage and drained by retrieveMessage. Its size is tracked in an atomic counter
	 * rather than read from the map.
	 */
	private class AppMessageCache {	
		private final int MAX_SIZE = 100;
		private Map<Long, IMTPApplicationMessage> cache;
		private AtomicInteger size;
		private int cacheHit;
		private int cacheMiss;
		
		public AppMessageCache() {
			cache = new ConcurrentHashMap<Long, IMTPApplicationMessage>(MAX_SIZE + 1, 1.0f, 4);
			size = new AtomicInteger(0); //may not be 100 % accurate but less time consuming than get from hash map
		}
		
		public boolean put(final IMTPApplicationMessage message) {
			if(message == null) return false;
			boolean result = true;
			// The counter is incremented first and rolled back when it passes MAX_SIZE, so
			// concurrent puts cannot push it over the bound. With 100 entries, the 101st put sees
			// 101, decrements back to 100 and returns false.
			if(size.incrementAndGet() <= MAX_SIZE) {
				final long seqNumber = message.getMessageSeqNumber();
				cache.put(seqNumber, message); 
			} else {
				size.decrementAndGet();
				result = false;
				log.warn("AppMessageCache reached max capacity. Cache Stats: Cache Hits:" + cacheHit + ", Cache Misses:" + cacheMiss);
			}
			return result;
		}
		
		public IMTPApplicationMessage remove(final long sequenceNumber) {
			final IMTPApplicationMessage result = cache.remove(sequenceNumber);
			// The count is decremented only when an entry was actually removed, so removing an
			// absent number leaves it unchanged.
			if(result != null) size.decrementAndGet();
			return result;
		}
		
		public int getMaxSize() {
			return MAX_SIZE;
		}
	}
}
