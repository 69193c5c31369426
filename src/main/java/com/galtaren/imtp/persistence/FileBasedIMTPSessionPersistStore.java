package com.galtaren.imtp.persistence;

import com.galtaren.imtp.config.IMTPConfigMBean;
import com.galtaren.imtp.config.IMTPConfigMBeanFactory;
import com.galtaren.imtp.session.SessionC;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;

public class FileBasedIMTPSessionPersistStore implements IMTPSessionPersistStore {
    private static final Log log = LogFactory.getLog(FileBasedIMTPSessionPersistStore.class);

    private final String imtpHome;
    private final SessionC session;
    private RandomAccessFile sessionFile;
    private String sessionFilePath;
    
    /**
     * If the directory or file cannot be set up, the error is logged and an UncheckedIOException
     * is thrown.
     */
    public FileBasedIMTPSessionPersistStore(SessionC session) {
        this.session = session;
        IMTPConfigMBean config = IMTPConfigMBeanFactory.getInstance().getIMTPConfigMBean();
        imtpHome = config.getIMTPFileRoot();
        String sessionHome = imtpHome + File.separator + "sessions" + File.separator + session.getSessionId();
        try {
            setupDir(sessionHome);
            sessionFilePath = sessionHome + File.separator + session.getSessionId();
            sessionFile = new RandomAccessFile(sessionFilePath, "rw");
        } catch (IOException e) {
            log.error("Unable to set up FBPersistentStore for Session:" + session.getSessionId(), e);
            throw new UncheckedIOException("Unable to set up FBPersistentStore for Session:" + session.getSessionId(), e);
        }
    }

    @Override
    public void persistSession() throws IOException {
        // Writes both values back to back, filling the whole 16-byte layout.
        sessionFile.seek(0);
        sessionFile.writeLong(session.getLastExecutedAppMsgSeqNum());
        sessionFile.writeLong(session.getLastSentMsgSeqNum());
    }

    @Override
    public void persistLastSentMsgSeqNum() throws IOException {
        // Long.SIZE / 8 is 8 bytes, the offset of the second slot.
        sessionFile.seek(Long.SIZE / 8);
        sessionFile.writeLong(session.getLastSentMsgSeqNum());
    }

    @Override
    public void persistLastExecutedMsgSeqNum() throws IOException {
        sessionFile.seek(0);
        sessionFile.writeLong(session.getLastExecutedAppMsgSeqNum());
    }

    @Override
    public IMTPSessionPersistStore.SessionPersistState loadSession() throws IOException {
        // Reads the executed value and then the sent value, matching the SessionPersistState
        // constructor's argument order. A file shorter than 16 bytes, such as a newly created one,
        // makes readLong throw EOFException.
        sessionFile.seek(0);
        return new IMTPSessionPersistStore.SessionPersistState(sessionFile.readLong(), sessionFile.readLong());
    }

    @Override
    public void shutdown() throws IOException {
        sessionFile.close();
    }

    /**
     * An existing directory is accepted as is. An existing non-directory or a failed mkdirs raises
     * IOException, and missing parents are created too.
     */
    private File setupDir(String dir) throws IOException {
        File f = new File(dir);
        if( f.exists() ) {
            if( !f.isDirectory() ) {
                String msg = "Cannot create home directory for transaction log files. Cannot create directory: [" + dir + "]";
                log.error(msg);
                throw new IOException(msg);
            }
        }
        else {
            if( !f.mkdirs() ) {
                String msg = "Cannot create directory: [" + dir + "]";
                log.error(msg);
                throw new IOException(msg);
            }
            else
                log.info("Created directory: [" + dir + "].");
        }
        return f;
    }

    public void tearDown() throws IOException {
        log.warn("Invoked Method intended for Unit Test Only:PropertiesBasedIMTPSessionPersistStore.tearDown(). Raise alert if this is prod environment.");
        shutdown();
        // Deletes only the session file, not its directory, after the file handle has been closed.
        File sessionFile = new File(sessionFilePath);
        if (sessionFile.exists()){
            if (!sessionFile.delete())
                log.error("Unable to delete session persistFile:" + sessionFilePath);
        }
    }

}
