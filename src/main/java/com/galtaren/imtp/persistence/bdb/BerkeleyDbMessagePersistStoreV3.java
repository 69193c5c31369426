/*
 * Keeps each session's outgoing messages in its own Berkeley DB JE database, keyed by the sequence
 * number's BigInteger bytes and valued with the Netty-serialized message. init must run first: it
 * opens the environment and database, recovers the first stored and next sequence numbers from the
 * first and last keys, and points the inherited reader just past the session's last sent message.
 * persistMessage takes the next number under the instance lock and writes the record, and the
 * inner reader walks a cursor forward in key order, handing reads to the base reader whenever the
 * cursor is missing or out of step. backupPersistStore deletes records up to a given number,
 * reclaims log files and moves them to a backup directory, while shutDown closes the database and
 * then its environment.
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
import com.sleepycat.je.Durability;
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

/**
 * Message persist store backed by a BerkeleyDB database per session. Messages
 * are keyed by their sequence number, ordered through
 * com.galtaren.imtp.persistence.bdb.KeyComparator.
 */
public class BerkeleyDbMessagePersistStoreV3 extends BaseIMTPMessagePersistStore implements Metrics
{

    private static final Log log = LogFactory.getLog(BerkeleyDbMessagePersistStoreV3.class);

    /**
     * Opened by initBerkeleyDB and set to null by shutDown. Every read, write and reader cursor
     * goes through it, so every method except tearDown assumes init has already run.
     */
    private Database sessionDatabase;

    protected Log getLog()
    {
        return log;
    }

    /**
     * Lowest sequence number still stored, or -1 until init finds one. init falls back to the next
     * number when the database is empty, backupPersistStore moves it past the last deleted number
     * and tearDown resets it to -1. The reader compares against it to decide whether a fresh
     * cursor needs positioning.
     */
    private long firstMsgSeqNum = -1;

    private String sessionId;

    private IMTPConfigMBean config;

    public void init(Session session, IMTPConfigMBean config)
    {

        sessionId = session.getSessionId();

        this.config = config;

        final String dbHome = initBerkeleyDB();

        // the min starting sequence number of BDB is 0
        // if the BDB has no records then the return value is 0
        long newValue = 0;

        // When the database is empty the cursor calls leave these entries untouched, so a null
        // data array is the test for "no record".
        final DatabaseEntry key = new DatabaseEntry();
        final DatabaseEntry data = new DatabaseEntry();

        Cursor cursor = sessionDatabase.openCursor(null, null);

        try
        {
            // get the last record
            cursor.getLast(key, data, LockMode.READ_UNCOMMITTED);

            if (data.getData() != null)
            {
                // Keys are BigInteger two's-complement bytes, so this reverses
                // BigInteger.valueOf(n).toByteArray(). For example, a last key of bytes 0x01 0x00
                // decodes to 256, and numbering resumes at 257.
                newValue = new BigInteger(key.getData()).longValue() + 1;
            }

            // Cleared so that the null test after getFirst reflects only what getFirst returned,
            // not bytes left over from getLast.
            key.setData(null);
            data.setData(null);

            // get the first record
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

        // The stored sequence must be ahead of what the session already sent
        if (newValue <= lastSentMsgSeqNum)
        {
            log.error(sessionId
                    + " Error in reading the Msg Seq Num from BerkeleyDB database. Sequence Read:" + newValue
                    + ". Last Msg Sent on session:" + lastSentMsgSeqNum);
            // Worked case: an empty database reads 0 while the session has already sent 41, so
            // numbering resumes at 42 and does not reuse numbers already sent.
            newValue = lastSentMsgSeqNum + 1;
        }

        nextSeqNum.set(newValue);

        // With an empty database the first stored number equals the next number to be written, so
        // the stored range first..next-1 is empty.
        if (firstMsgSeqNum == -1)
        {
            firstMsgSeqNum = newValue;
        }

        // The reader starts right after the last sent message. A session that has sent nothing
        // reports -1, and in that case the reader starts at the next number to be written, so
        // records already in the store are not replayed.
        long readerSeqNumber = lastSentMsgSeqNum + 1;

        try
        {
            if (lastSentMsgSeqNum == -1)
            {
                readerSeqNumber = newValue;
            }

            // With the reader from createReader, this only flags the cursor for repositioning. The
            // cursor itself is reopened on the next read.
            getReader().resetReader(readerSeqNumber);
        }
        catch (IOException e)
        {
            getLog().error(sessionId + " Unable to set Reader to:" + readerSeqNumber, e);
        }

        // Stays registered as a Metrics source until shutDown unregisters it.
        MetricsManager.instance().register(this);

        log.info("BerkeleyDB Database set for:" + sessionId + ", Location:" + dbHome + ", CacheSize:"
                + sessionDatabase.getEnvironment().getConfig().getCacheSize() + ", FirstStoredMsgSeqNum:"
                + firstMsgSeqNum + ", Next Seq Num:" + nextSeqNum.get());
    }

    private String initBerkeleyDB()
    {
        final String imtpHome = config.getIMTPFileRoot();

        final String sessionHome = imtpHome + File.separator + "sessions" + File.separator + sessionId;
        final String dbHome = sessionHome + File.separator + "db";

        try
        {
            // WRITE_NO_SYNC hands each commit to the OS without an fsync. Committed writes
            // therefore survive a process crash, but may be lost on an OS crash or power loss.
            final Durability durability = new Durability(Durability.SyncPolicy.WRITE_NO_SYNC,
                    Durability.SyncPolicy.NO_SYNC, Durability.ReplicaAckPolicy.NONE);

            final EnvironmentConfig envConfig = new EnvironmentConfig();

            envConfig.setAllowCreate(true);
            envConfig.setDurability(durability);

            // Disable Cleaner
            envConfig.setConfigParam("je.env.runCleaner", Boolean.FALSE.toString());
            // With expunge off, cleaned log files are renamed with a .del suffix instead of being
            // removed, which is what backupDeletedDbLogFiles collects. The cleaner, IN compressor
            // and checkpointer daemons are all off, so backupPersistStore runs compress, cleanLog
            // and checkpoint itself.
            envConfig.setConfigParam("je.cleaner.expunge", Boolean.FALSE.toString());

            envConfig.setConfigParam("je.env.runINCompressor",
                    Boolean.FALSE.toString());
            envConfig.setConfigParam("je.env.runCheckpointer",
                    Boolean.FALSE.toString());
            // Because the environment is transactional, the null transactions passed to put and
            // delete run as auto-commit under the durability set above.
            envConfig.setTransactional(true);

            envConfig.setCacheSize(config.getBerkeleyDBCacheSize());

            final Environment environment = new Environment(IMTPFileHelper.setupDir(dbHome), envConfig);

            final DatabaseConfig dbConfig = new DatabaseConfig();

            dbConfig.setAllowCreate(true);
            dbConfig.setTransactional(true);
            dbConfig.setDeferredWrite(false);

            // Record order, and so every getFirst, getLast, getNext and getPrev here, follows this
            // comparator instead of raw byte order. The code assumes it sorts the variable-length
            // keys numerically; for example, 127 encodes to one byte and 128 to two.
            dbConfig.setBtreeComparator(new KeyComparator());

            sessionDatabase = environment.openDatabase(null, sessionId, dbConfig);

        }
        catch (IOException e)
        {
            log.error(sessionId + " Unable to set up BerkeleyDbMessagePersistStore.", e);
            throw new IllegalStateException(sessionId + " Unable to set up BerkeleyDbMessagePersistStore.", e);
        }
        return dbHome;
    }

    /**
     * Point lookup by the encoded key. Returns null when the number is absent or already deleted;
     * otherwise it decodes the bytes and stamps the requested sequence number on the message. It
     * assumes every stored record decodes to an ApplicationMessage.
     */
    public IMTPMessage retrieveMessage(long sequenceNum) throws IOException
    {
        IMTPMessage result = null;

        final DatabaseEntry data = new DatabaseEntry();

        sessionDatabase.get(null, new DatabaseEntry(BigInteger.valueOf(sequenceNum).toByteArray()), data, LockMode.READ_UNCOMMITTED);

        byte[] dataBytes = data.getData();

        if (dataBytes != null)
        {
            result = NettyIMTPMessageSerializer.decode(ChannelBuffers.wrappedBuffer(dataBytes));

            ((ApplicationMessage) result).setMessageSeqNumber(sequenceNum);
        }
        return result;
    }

    /**
     * Returns -1 for an empty database, else one less than the next number to assign. It does not
     * read the last key, so the result follows the counter, including any jump init made from the
     * session's last sent number.
     */
    public long getLastMsgSeqNum()
    {
        long result = -1;

        final long count = sessionDatabase.count();

        if (count != 0)
        {
            result = nextSeqNum.get() - 1;
        }

        return result;
    }

    public long getFirstMsgSeqNum()
    {
        return firstMsgSeqNum;
    }

    /**
     * Deletes keys one at a time from the first stored number through messageSegNum. For example,
     * first 100 and messageSegNum 104 deletes 100..104 and leaves first at 105. A key that is
     * already missing just yields NOTFOUND.
     */
    public void backupPersistStore(long messageSegNum)
    {
        try
        {
            for (long i = getFirstMsgSeqNum(); i <= messageSegNum; i++)
            {
                sessionDatabase.delete(null, new DatabaseEntry(BigInteger.valueOf(i).toByteArray()));
            }
        }
        catch (Exception ex)
        {
            log.error(sessionId + " Unable to backup Store:" + sessionDatabase.getDatabaseName(), ex);
        }
        finally
        {
            // The finally block reclaims space even when a delete throws partway through the
            // range.
            final Environment environment = sessionDatabase.getEnvironment();

            // compress prunes emptied internal nodes. cleanLog is then repeated until a pass
            // cleans no files, because each pass can make further files eligible.
            environment.compress();

            int numLogsCleaned = environment.cleanLog();
            int numLogs = numLogsCleaned;
            while (numLogs > 0)
            {
                numLogs = environment.cleanLog();
                numLogsCleaned += numLogs;
            }

            if (numLogsCleaned > 0)
            {
                log.info(sessionId + ": Cleaned files: " + numLogsCleaned);
                // The forced checkpoint lets JE release the cleaned files; with expunge off they
                // are renamed to .del rather than removed.
                final CheckpointConfig config = new CheckpointConfig();
                config.setForce(true);
                environment.checkpoint(config);
            }
        }

        // Move log files the cleaner marked as deleted into the backup directory.
        backupDeletedDbLogFiles();

        log.info(sessionId + ": Completed berkeleyDB persist store backup till messageSeqNum:" + messageSegNum);

        firstMsgSeqNum = messageSegNum + 1;
    }

    /**
     * Moves every .del file in the environment home into a "backup" subdirectory, creating it when
     * absent. A file that cannot be renamed stays in place, and the failure is logged for manual
     * handling.
     */
    private void backupDeletedDbLogFiles()
    {
        final File dbHome = sessionDatabase.getEnvironment().getHome();

        final File[] deletedFiles = dbHome.listFiles(new FilenameFilter()
        {
            @Override
            public boolean accept(File dir, String name)
            {
                return name.endsWith(".del") || name.endsWith(".DEL");
            }
        });

        final File dbBackup = new File(dbHome.getAbsolutePath() + File.separator + "backup");

        if (!dbBackup.exists())
        {
            dbBackup.mkdirs();
        }

        for (File deletedFile : deletedFiles)
        {
            final StringBuilder target = new StringBuilder();
            target.append(dbBackup.getAbsolutePath()).append(File.separator).append(deletedFile.getName());

            final File dest = new File(target.toString());

            // use mv because it is cheap if file is on same file system, it
            // won't be cheap if file is on different file system.
            if (deletedFile.renameTo(dest))
            {
                log.info("Moved dbFile [" + deletedFile.getAbsolutePath() + "] to backup ["
                        + dest.getAbsolutePath() + "]");
            }
            else
            {
                log.error(new StringBuilder()
                        .append("There was a problem moving dbFile [")
                        .append(deletedFile.getAbsolutePath())
                        .append("] to backup [")
                        .append(dest.getAbsolutePath())
                        .append("]. ")
                        .append("Please check the file system to ensure there is enough space in backup or backup is mounted on same file system as db. ")
                        .append("You can manually move these files to backup dir.").toString());
            }
        }
    }

    /**
     * Unregisters metrics and lets the base class shut down, then closes the database before its
     * environment, since JE needs database handles closed before the environment closes. The field
     * is nulled so a second call skips the close.
     */
    @Override
    public void shutDown() throws IOException
    {
        MetricsManager.instance().unregister(this);

        super.shutDown();

        if (sessionDatabase != null)
        {
            final String dbName = sessionDatabase.getDatabaseName();

            sessionDatabase.close();
            sessionDatabase.getEnvironment().close();

            log.info(sessionId + " Closed BerkeleyDB database:" + dbName);

            sessionDatabase = null;
        }
    }

    /**
     * Empties the store for tests. If shutDown already closed the database, it reopens it, then
     * closes it, truncates it through the environment and finally closes the environment. If
     * truncation throws, it tries File.delete on the environment home, which only removes an empty
     * directory.
     */
    @Override
    public void tearDown() throws IOException
    {
        log.warn(sessionId
                + " Invoked Method intended for Unit Test Only:IMTPMessageMemoryPersistStore.clearStoreContent(). Raise alert if it is a prod environment.");
        if (sessionId != null)
        {
            if (sessionDatabase == null)
            {
                initBerkeleyDB();
            }

            super.shutDown();

            final String dbName = sessionDatabase.getDatabaseName();

            // JE's truncateDatabase requires every handle on the database to be closed, so the
            // close comes before it.
            sessionDatabase.close();

            try
            {
                // truncateDatabase(Transaction txn,java.lang.String databaseName, boolean returnCount)

                long recordsDeleted = sessionDatabase.getEnvironment().truncateDatabase(null, dbName, true);

                log.warn(sessionId + " Deleted Records from Berkeley DB:" + recordsDeleted);
                firstMsgSeqNum = -1;
            }
            catch (Exception ex)
            {
                log.warn(sessionId + " Encountered exception while trying to truncateDb:" + ex.getMessage());

                final File home = sessionDatabase.getEnvironment().getHome();

                log.warn(sessionId + " Trying to delete Db path " + home.getPath() + ":" + home.delete());
            }
            finally
            {
                sessionDatabase.getEnvironment().close();
            }
        }
    }

    /**
     * Encoding happens outside the lock. Only taking the number and the put are synchronized, so
     * callers of this method never share a number and each put runs in number order.
     */
    @Override
    public boolean persistMessage(IMTPMessage message) throws IOException
    {
        ChannelBuffer cb = NettyIMTPMessageSerializer.encode(message);

        synchronized (this)
        {
            final long seqNum = nextSeqNum.getAndIncrement();

            // The value is cb.array() from offset 0 for readableBytes bytes. This assumes the
            // encoded buffer is array-backed and its readable bytes begin at array index 0.
            sessionDatabase.put(null, new DatabaseEntry(BigInteger.valueOf(seqNum).toByteArray()),
                    new DatabaseEntry(cb.array(), 0, cb.readableBytes()));
        }

        // A pooled message has one reference released once its bytes are stored. A failed release
        // is logged and does not fail the write.
        if (message.isPooled())
        {
            try
            {
                ((BaseIMTPMessage) message).decrementReference();
            }
            catch (Exception e)
            {
                log.error("Unable to return IMTP Message back to pool:", e);
            }
        }

        return super.persistMessage(message);
    }

    @Override
    protected void createReader()
    {
        reader = new BerkeleyDBMessageReaderC();
    }

    /**
     * Reads stored messages in sequence order through a JE cursor that is kept between calls. A
     * reset only sets doReset; the cursor is reopened and positioned lazily on the next read, on
     * the reading thread.
     */
    protected class BerkeleyDBMessageReaderC extends IMTPMessageReaderC
    {
        private Cursor readerCursor;

        /**
         * Set by resetReader and consumed with getAndSet(false), so each reset reopens the cursor
         * once.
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

                // position the cursor on the record before the read pointer
                if (currentReadPointer != firstMsgSeqNum)
                {
                    // Searching for pointer-1 leaves the cursor one record short, so the getNext
                    // below lands on the pointer itself; for example, pointer 50 searches key 49
                    // and then reads 50. At firstMsgSeqNum there is no predecessor, so the fresh
                    // cursor is left unpositioned and getNext returns the first record.
                    final DatabaseEntry entry = new DatabaseEntry();
                    final DatabaseEntry key = new DatabaseEntry(BigInteger
                            .valueOf(currentReadPointer - 1).toByteArray());
                    final OperationStatus res = readerCursor.getSearchKey(key, entry, LockMode.READ_UNCOMMITTED);
                    // If key pointer-1 is absent, the cursor is dropped and this read, and later
                    // ones until the next reset, go to the base reader.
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
                    readerCursor.getNext(key, entry, LockMode.READ_UNCOMMITTED);

                    final byte[] keyData = key.getData();

                    // A null key means getNext found no further record. Nothing is returned, and
                    // the cursor is kept for the next call.
                    if (keyData == null)
                    {
                        return result;
                    }

                    final long sequenceNumRead = new BigInteger(keyData).longValue();

                    // A key behind the pointer means the cursor lags the base reader. The cursor
                    // is dropped and the base reader serves this read.
                    if (sequenceNumRead < currentReadPointer)
                    {
                        log.error(sessionId
                                + " Cursor out of sync. Next Message Read from Cursor:" + sequenceNumRead
                                + ", Current Reader Seq Number:" + currentReadPointer);

                        readerCursor.close();
                        readerCursor = null;

                        return super.readNextMessageImpl();
                    }

                    // A key ahead of the read pointer means the expected record is not there.
                    // Nothing is returned and the read pointer is not advanced. The cursor steps
                    // back, so the record ahead is read when the pointer reaches it.
                    if (sequenceNumRead != currentReadPointer)
                    {
                        // If stepping back fails, the cursor is dropped and later reads go to the
                        // base reader until the next reset.
                        if (readerCursor.getPrev(key, entry, LockMode.READ_UNCOMMITTED) != OperationStatus.SUCCESS)
                        {
                            readerCursor.close();
                            readerCursor = null;
                        }
                        return result;
                    }

                    byte[] entryData = entry.getData();

                    if (entryData == null)
                    {
                        return result;
                    }

                    // The sequence number is stamped from the key that was read, which at this
                    // point equals the read pointer.
                    result = NettyIMTPMessageSerializer.decode(ChannelBuffers.wrappedBuffer(entryData));

                    ((ApplicationMessage) result).setMessageSeqNumber(sequenceNumRead);

                    return result;
                }
                catch (IOException ex)
                {
                    // A decode failure closes the cursor and hands this read to the base reader.
                    log.error(sessionId + " Cursor error while reading message:" + currentReadPointer
                            + ". Closing cursor.", ex);
                    readerCursor.close();
                    readerCursor = null;
                    return super.readNextMessageImpl();
                }
            }
            else
            {
                result = super.readNextMessageImpl();
            }

            return result;
        }

        /**
         * Repositions the base reader first, then flags the cursor to be reopened at that number
         * on the next read.
         */
        public void resetReader(long sequenceNum) throws IOException
        {
            super.resetReader(sequenceNum);

            doReset.set(true);

            getLog().warn(sessionId + ":Reader reset to seqNum:" + sequenceNum);
        }

        /**
         * Closes the base reader and then any open cursor. JE cursors must be closed before their
         * database can close cleanly.
         */
        public void close() throws IOException
        {
            if (log.isDebugEnabled())
            {
                log.debug("closing BerkeleyDBMessageReaderC");
            }

            super.close();

            if (readerCursor != null)
            {
                readerCursor.close();
                readerCursor = null;
            }
        }

    }

    /**
     * Returns verbose environment statistics. setClear(true) resets the counters on each call, so
     * every report covers only the interval since the previous one.
     */
    @Override
    public StringBuilder report()
    {
        StatsConfig config = new StatsConfig();
        config.setClear(true);
        EnvironmentStats stats = sessionDatabase.getEnvironment().getStats(config);

        return new StringBuilder("t=berkeleyDBStats, sessionId=" + sessionId + ",  " + stats.toStringVerbose());
    }

}
