/*
 * Stores a session's outgoing application messages in a per-session Berkeley DB JE database keyed
 * by sequence number, and replays them through a cursor-backed reader. init opens the environment
 * under the session directory, derives the next and first stored sequence numbers from the last
 * and first keys, then resets the reader. persistMessage assigns numbers and writes with deferred
 * writes, syncing every so many puts; backupPersistStore deletes records up to a number, runs log
 * cleaning and moves the resulting log files to a backup folder. The reader shares sessionDatabase
 * and firstMsgSeqNum with the store and falls back to the inherited read whenever its cursor
 * cannot be used.
 */
package com.galtaren.imtp.persistence.bdb;

import com.galtaren.imtp.config.IMTPConfigMBean;
import com.galtaren.imtp.message.ApplicationMessage;
import com.galtaren.imtp.message.BaseIMTPMessage;
import com.galtaren.imtp.message.IMTPMessage;
import com.galtaren.imtp.network.netty.serializer.NettyIMTPMessageSerializer;
import com.galtaren.imtp.persistence.BaseIMTPMessagePersistStore;
import com.galtaren.imtp.persistence.IMTPFileHelper;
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
import com.sleepycat.je.Environment;
import com.sleepycat.je.EnvironmentConfig;
import com.sleepycat.je.EnvironmentStats;
import com.sleepycat.je.LockMode;
import com.sleepycat.je.OperationStatus;
import com.sleepycat.je.StatsConfig;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.math.BigInteger;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class BerkeleyDbMessagePersistStoreV2 extends BaseIMTPMessagePersistStore implements Metrics
{

    private static final Log log = LogFactory.getLog(BerkeleyDbMessagePersistStoreV2.class);
    /**
     * With deferred write on, puts stay in cache until a sync; persistMessage syncs when the
     * counter exceeds this, so on the 51st put since the last sync.
     */
    private static final int MAX_DEFERRED_WRITES = 50;

    /**
     * Puts since the last sync; only changed inside the synchronized persistMessage.
     */
    private int numDeferredWrites;
    private Database sessionDatabase;
    /**
     * -1 means no stored message is known yet; init, backupPersistStore and tearDown each move it.
     */
    private long firstMsgSeqNum = -1;
    private String sessionId;
    private IMTPConfigMBean config;

    @Override
    protected Log getLog()
    {
        return log;
    }

    @Override
    public void init(final Session session, final IMTPConfigMBean config)
    {

        sessionId = session.getSessionId();
        this.config = config;

        final String dbHome = initBerkeleyDB();

        long newValue = 0;

        // getLast yields the last key in the database's key order; the next number is that key
        // plus one, e.g. last key 41 gives 42, while an empty database leaves 0.
        final DatabaseEntry key = new DatabaseEntry();
        final DatabaseEntry data = new DatabaseEntry();
        Cursor cursor = sessionDatabase.openCursor(null, null);
        try
        {
            cursor.getLast(key, data, LockMode.READ_UNCOMMITTED);

            if (data.getData() != null)
            {
                // Keys are written with BigInteger.toByteArray, so the BigInteger constructor
                // turns them back into the same long.
                newValue = new BigInteger(key.getData()).longValue() + 1;
            }

            // Clearing both entries makes the null check below depend only on the getFirst lookup.
            key.setData(null);
            data.setData(null);

            cursor.getFirst(key, data, LockMode.READ_UNCOMMITTED);

            if (data.getData() != null)
            {
                firstMsgSeqNum = new BigInteger(key.getData()).longValue();
            }

        }
        finally
        {
            cursor.close();
        }

        final long lastSentMsgSeqNum = session.getLastSentMsgSeqNum();

        // The stored sequence must be ahead of what the session already sent; e.g. an empty
        // database (0) with last sent 10 yields 11, so new numbers start after anything sent.
        if (newValue <= lastSentMsgSeqNum)
        {
            log.error(sessionId + " Error in reading the Msg Seq Num from BerkeleyDB database. Sequence Read:"
                    + newValue + ". Last Msg Sent on session:" + lastSentMsgSeqNum);
            newValue = lastSentMsgSeqNum + 1;
        }

        nextSeqNum.set(newValue);

        // An empty database makes first equal next, so the stored range first..last is empty.
        if (firstMsgSeqNum == -1)
        {
            firstMsgSeqNum = newValue;
        }

        // The reader resumes just after the last sent number; when nothing was sent (-1) it starts
        // at the next number to be assigned instead.
        long readerSeqNumber = lastSentMsgSeqNum + 1;

        try
        {
            if (lastSentMsgSeqNum == -1)
            {
                readerSeqNumber = newValue;
            }

            getReader().resetReader(readerSeqNumber);
        }
        catch (final IOException e)
        {
            getLog().error(sessionId + " Unable to set Reader to:" + readerSeqNumber, e);
        }

        // MetricsManager calls report() on this store until shutDown unregisters it.
        MetricsManager.instance().register(this);

        log.info("BerkeleyDB Database set for:" + sessionId + ", Location:" + dbHome + ", CacheSize:"
                + sessionDatabase.getEnvironment().getConfig().getCacheSize() + ", FirstStoredMsgSeqNum:"
                + firstMsgSeqNum + ", Next Seq Num:" + nextSeqNum.get());
    }

    private String initBerkeleyDB()
    {

        final String imtpHome = this.config.getIMTPFileRoot();
        // Each session gets its own environment at <root>/sessions/<sessionId>/db.
        final String sessionHome = imtpHome + File.separator + "sessions" + File.separator + sessionId;
        final String dbHome = sessionHome + File.separator + "db";

        try
        {

            final EnvironmentConfig envConfig = new EnvironmentConfig();
            envConfig.setAllowCreate(true);

            // With the cleaner and IN compressor off, cleaning and compression happen only when
            // backupPersistStore calls them; with expunge off, cleaned log files are renamed with
            // a .del suffix instead of being deleted, which backupDeletedDbLogFiles relies on.
            envConfig.setConfigParam("je.env.runCleaner", Boolean.FALSE.toString());
            envConfig.setConfigParam("je.cleaner.expunge", Boolean.FALSE.toString());
            envConfig.setConfigParam("je.env.runINCompressor", Boolean.FALSE.toString());

            envConfig.setTransactional(false);
            envConfig.setCacheSize(config.getBerkeleyDBCacheSize());

            final Environment environment = new Environment(IMTPFileHelper.setupDir(dbHome), envConfig);

            final DatabaseConfig dbConfig = new DatabaseConfig();
            dbConfig.setAllowCreate(true);
            dbConfig.setTransactional(false);
            // Deferred write keeps puts in memory until sync or close, so unsynced records can be
            // lost if the process dies.
            dbConfig.setDeferredWrite(true);

            // Every cursor walk here, in init and in the reader, follows the order KeyComparator
            // defines.
            dbConfig.setBtreeComparator(new KeyComparator());

            // The database is named after the session id.
            sessionDatabase = environment.openDatabase(null, sessionId, dbConfig);

        }
        catch (final IOException e)
        {
            // The failure is rethrown unchecked so init cannot go on with a null database.
            log.error(sessionId + " Unable to set up BerkeleyDbMessagePersistStore.", e);
            throw new IllegalStateException(sessionId + " Unable to set up BerkeleyDbMessagePersistStore.", e);
        }

        return dbHome;
    }

    @Override
    public IMTPMessage retrieveMessage(final long sequenceNum) throws IOException
    {

        IMTPMessage result = null;
        final DatabaseEntry entry = new DatabaseEntry();

        // The key encoding must match persistMessage's, or lookups miss.
        sessionDatabase.get(null, new DatabaseEntry(BigInteger.valueOf(sequenceNum).toByteArray()), entry,
                LockMode.READ_UNCOMMITTED);

        final byte[] entryData = entry.getData();
        // An absent key leaves the entry empty, so the method returns null rather than throwing.
        if (entryData != null)
        {
            result = NettyIMTPMessageSerializer.decode(ChannelBuffers.wrappedBuffer(entryData));
        }

        return result;
    }

    @Override
    public long getLastMsgSeqNum()
    {

        // Non-empty gives next minus one, e.g. next 42 gives 41; an empty database gives -1 even
        // when nextSeqNum is above 0.
        long result = -1;
        final long count = sessionDatabase.count();

        if (count != 0)
        {
            result = nextSeqNum.get() - 1;
        }

        return result;
    }

    @Override
    public long getFirstMsgSeqNum()
    {

        return this.firstMsgSeqNum;
    }

    @Override
    public void backupPersistStore(final long messageSegNum)
    {
        try
        {
            // Deletes every key from the first stored number through the given one inclusive, e.g.
            // first 10 and argument 15 deletes six keys; keys already absent are simply skipped.
            for (long i = getFirstMsgSeqNum(); i <= messageSegNum; i++)
            {
                sessionDatabase.delete(null, new DatabaseEntry(BigInteger.valueOf(i).toByteArray()));
            }
        }
        catch (final Exception ex)
        {
            // A failure is only logged; cleaning still runs in finally and firstMsgSeqNum still
            // advances below.
            log.error(sessionId + " Unable to backup Store:" + sessionDatabase.getDatabaseName(), ex);
        }
        finally
        {
            // Clean the unused berkeley db log files.
            final Environment environment = sessionDatabase.getEnvironment();
            // Compression first, then cleanLog repeats until a pass cleans nothing, since one pass
            // can make more files eligible; the forced checkpoint lets the cleaned files be
            // released from the environment.
            environment.compress();

            int numLogsCleaned = 0;

            int numLogs = 0;

            numLogs = environment.cleanLog();
            numLogsCleaned = numLogs;
            while (numLogs > 0)
            {
                numLogs = environment.cleanLog();
                numLogsCleaned += numLogs;
            }
            if (numLogsCleaned > 0)
            {
                log.info(sessionId + ": Cleaned files: " + numLogsCleaned);
                final CheckpointConfig config = new CheckpointConfig();
                config.setForce(true);
                environment.checkpoint(config);
            }
        }

        // Runs after the checkpoint so the files renamed by cleaning are present to move.
        backupDeletedDbLogFiles();

        log.info(sessionId + ": Completed berkeleyDB persist store backup till messageSeqNum:" + messageSegNum);

        // Everything up to the given number is now gone, so the next stored message starts just
        // after it.
        firstMsgSeqNum = messageSegNum + 1;

    }

    private void backupDeletedDbLogFiles()
    {
        final File dbHome = sessionDatabase.getEnvironment().getHome();
        // Matches the .del suffix in either case.
        final File[] deletedFiles = dbHome.listFiles(new FilenameFilter()
        {
            @Override
            public boolean accept(final File dir, final String name)
            {
                return name.endsWith(".del") || name.endsWith(".DEL");
            }
        });

        final File dbBackup = new File(dbHome.getAbsolutePath() + File.separator + "backup");
        if (!dbBackup.exists())
        {
            dbBackup.mkdirs();
        }
        for (final File deletedFile : deletedFiles)
        {
            final StringBuilder target = new StringBuilder();
            target.append(dbBackup.getAbsolutePath()).append(File.separator).append(deletedFile.getName());
            final File dest = new File(target.toString());
            // renameTo can fail, e.g. across file systems; the file is then left in place and only
            // an error is logged.
            if (deletedFile.renameTo(dest))
            {
                log.info("Moved dbFile [" + deletedFile.getAbsolutePath() + "]" + " to backup ["
                        + dest.getAbsolutePath() + "]");
            }
            else
            {
                log.error("There was a problem moving dbFile [" + deletedFile.getAbsolutePath() + "]" + " to backup ["
                        + dest.getAbsolutePath() + "]. Please check the file system "
                        + "to ensure there is enough space in backup or backup is mounted on same file system as db. "
                        + "You can manually move these files to backup dir.");
            }
        }

    }

    @Override
    public void shutDown() throws IOException
    {

        // report() reads stats through sessionDatabase, which is nulled below, so it is
        // unregistered first.
        MetricsManager.instance().unregister(this);

        super.shutDown();
        if (sessionDatabase != null)
        {
            final String dbName = sessionDatabase.getDatabaseName();
            // The database is closed before its environment; nulling the field makes a second
            // shutDown do nothing.
            sessionDatabase.close();
            sessionDatabase.getEnvironment().close();
            log.info(sessionId + " Closed BerkeleyDB database:" + dbName);
            sessionDatabase = null;
        }
    }

    @Override
    public void tearDown() throws IOException
    {
        log.warn(sessionId
                + " Invoked Method intended for Unit Test Only:IMTPMessageMemoryPersistStore."
                + "clearStoreContent(). Raise alert if it is a prod environment.");

        if (sessionId != null)
        {
            // After shutDown the database is reopened so its contents can be truncated.
            if (sessionDatabase == null)
            {
                initBerkeleyDB();

            }

            super.shutDown();

            final String dbName = sessionDatabase.getDatabaseName();

            // The database is closed before truncateDatabase, which works on it by name through
            // the environment and returns the number of records removed.
            sessionDatabase.close();

            try
            {
                log.warn(sessionId + " Deleted Records from Berkeley DB:"
                        + sessionDatabase.getEnvironment().truncateDatabase(null, dbName, true));

                firstMsgSeqNum = -1;
            }
            catch (final Exception ex)
            {
                log.warn(sessionId + " Encountered exception while trying to truncateDb:" + ex.getMessage());

                // If truncation fails, the store tries to delete the environment's home directory
                // instead; the environment is closed in every case.
                final File home = sessionDatabase.getEnvironment().getHome();
                log.warn(sessionId + " Trying to delete Db path " + home.getPath() + ":" + home.delete());

            }
            finally
            {
                sessionDatabase.getEnvironment().close();

            }
        }
    }

    @Override
    public synchronized boolean persistMessage(final IMTPMessage message) throws IOException
    {

        // The cast means only ApplicationMessage instances can be persisted here.
        final ApplicationMessage appMessage = (ApplicationMessage) message;

        // getAndIncrement hands out the current number and advances it, e.g. next 42 gives this
        // message 42 and leaves 43; synchronization keeps numbers, puts and the sync counter in
        // step.
        final long seqNum = nextSeqNum.getAndIncrement();

        appMessage.setMessageSeqNumber(seqNum);

        // The number is set before encoding so the stored bytes carry it.
        final ChannelBuffer serialized = NettyIMTPMessageSerializer.encode(message);

        sessionDatabase.put(null, new DatabaseEntry(BigInteger.valueOf(seqNum).toByteArray()), new DatabaseEntry(
                serialized.array(), 0, serialized.readableBytes()));

        numDeferredWrites++;

        if (numDeferredWrites > MAX_DEFERRED_WRITES)
        {
            sessionDatabase.sync();
            numDeferredWrites = 0;
        }

        // The encoded bytes already sit in the database, so the pooled message's reference is
        // released; a failure there is only logged.
        if (message.isPooled())
        {
            try
            {

                ((BaseIMTPMessage) message).decrementReference();

            }
            catch (final Exception e)
            {
                log.error("Unable to return IMTP Message back to pool:", e);
            }
        }

        return super.persistMessage(message);
    }

    @Override
    protected void createReader()
    {
        // Replaces the inherited reader with one that walks the database by cursor.
        reader = new BerkeleyDBMessageReaderC();
    }

    protected class BerkeleyDBMessageReaderC extends IMTPMessageReaderC
    {

        private Cursor readerCursor;
        /**
         * Set by resetReader and consumed with getAndSet by the next read, so the cursor is
         * rebuilt once, on the reading thread.
         */
        private final AtomicBoolean doReset = new AtomicBoolean();

        public BerkeleyDBMessageReaderC()
        {
            super();
        }

        @Override
        protected IMTPMessage readNextMessageImpl() throws IOException
        {

            IMTPMessage result = null;

            final long currentReadPointer = getCurrentReadPointer();

            if (doReset.getAndSet(false))
            {

                if (readerCursor != null)
                {
                    readerCursor.close();
                }

                readerCursor = sessionDatabase.openCursor(null, null);

                // At the first stored number a fresh cursor's getNext already returns that record;
                // otherwise it is placed on pointer minus one, e.g. pointer 50 searches 49 and
                // getNext then yields 50. If that key is absent, the cursor is dropped and reads
                // use the inherited path.
                if (currentReadPointer != firstMsgSeqNum)
                {

                    // Position the cursor on the entry before the read pointer so that getNext returns it.
                    final DatabaseEntry entry = new DatabaseEntry();
                    final DatabaseEntry key = new DatabaseEntry(BigInteger.valueOf(currentReadPointer - 1)
                            .toByteArray());

                    final OperationStatus res = readerCursor.getSearchKey(key, entry, LockMode.READ_UNCOMMITTED);

                    if (res != OperationStatus.SUCCESS)
                    {
                        log.error(sessionId + " Unable to reset Cursor to :" + currentReadPointer
                                + ". status returned:" + res);
                        readerCursor.close();
                        readerCursor = null;
                    }
                }
            }

            if (readerCursor != null)
            {
                try
                {
                    final DatabaseEntry entry = new DatabaseEntry();
                    final DatabaseEntry key = new DatabaseEntry();

                    // On an unpositioned cursor getNext returns the first record; a null key means
                    // the end was reached, so null is returned.
                    readerCursor.getNext(key, entry, LockMode.READ_UNCOMMITTED);

                    final byte[] keyData = key.getData();
                    if (keyData == null)
                    {
                        return result;
                    }

                    final long sequenceNumRead = new BigInteger(keyData).longValue();

                    // A key behind the pointer abandons the cursor; as doReset stays false, later
                    // reads use the inherited path until the next reset.
                    if (sequenceNumRead < currentReadPointer)
                    {

                        log.error(sessionId + " Cursor out of sync. Next Message Read from Cursor:"
                                + sequenceNumRead + ", Current Reader Seq Number:" + currentReadPointer);

                        readerCursor.close();
                        readerCursor = null;

                        result = super.readNextMessageImpl();
                    }
                    else if (sequenceNumRead == currentReadPointer)
                    {
                        final byte[] entryData = entry.getData();
                        if (entryData != null)
                        {
                            result = NettyIMTPMessageSerializer.decode(ChannelBuffers.wrappedBuffer(entryData));
                        }
                    }

                }
                catch (final IOException ex)
                {
                    log.error(sessionId + " Cursor error while reading message:" + currentReadPointer
                            + ". Closing cursor.", ex);

                    readerCursor.close();
                    readerCursor = null;

                    result = super.readNextMessageImpl();
                }
            }
            else
            {
                result = super.readNextMessageImpl();
            }
            return result;
        }

        @Override
        public void resetReader(final long sequenceNum) throws IOException
        {
            // The base reset moves the read pointer before the flag is set, so the next read
            // positions the cursor against the new pointer.
            super.resetReader(sequenceNum);
            doReset.set(true);

            getLog().warn(sessionId + ":Reader reset to seqNum:" + sequenceNum);
        }

        @Override
        public void close() throws IOException
        {
            if (log.isDebugEnabled())
            {
                log.debug("closing BerkeleyDBMessageReaderC");
            }

            super.close();

            // The cursor is released here because it holds a handle on sessionDatabase.
            if (readerCursor != null)
            {
                readerCursor.close();
                readerCursor = null;
            }
        }
    }

    @Override
    public StringBuilder report()
    {
        StatsConfig config = new StatsConfig();
        // Clearing makes each report cover only activity since the previous one.
        config.setClear(true);
        EnvironmentStats stats = sessionDatabase.getEnvironment().getStats(config);

        return new StringBuilder("t=berkeleyDBStats, sessionId=" + sessionId + ",  " + stats.toStringVerbose());
    }
}
