package com.galtaren.imtp.persistence;

import com.galtaren.imtp.config.IMTPConfigMBean;
import com.galtaren.imtp.config.IMTPConfigMBeanFactory;
import com.galtaren.imtp.session.Session;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class PropertiesBasedIMTPSessionPersistStore
		implements
			IMTPSessionPersistStore {
	
	private static final Log log = LogFactory.getLog(PropertiesBasedIMTPSessionPersistStore.class);
	
	private static final String LAST_SENT_MSG_SEQ_NUM_PROP_NAME = "lastSentMsgSeqNum";
	private static final String LAST_EXECUTED_MSG_SEQ_NUM_PROP_NAME = "lastExecutedMsgSeqNum";
	
	private final String sessionFilePath;
	private final Session session;
	private final Properties sessionProperties;
	
	/**
	 * A failure to create the session directory is only logged, so construction still succeeds;
	 * opening the file in persistSession or loadSession can then fail with an IOException.
	 */
	public PropertiesBasedIMTPSessionPersistStore(final Session session) {
		this.session = session;
		final IMTPConfigMBean config = IMTPConfigMBeanFactory.getInstance().getIMTPConfigMBean();
		final String imtpHome = config.getIMTPFileRoot();
		final String sessionHome = imtpHome + File.separator + "sessions"+ File.separator + session.getSessionId();
		sessionFilePath = sessionHome + File.separator + session.getSessionId() + ".properties";
		sessionProperties = new Properties();
		try {
			IMTPFileHelper.setupDir(sessionHome);
		} catch(final IOException e) {
			log.error("Unable to set up PBPersistentStore for Session:" + session.getSessionId(), e);
		}
	}
	
	@Override
	public synchronized void persistSession() throws IOException {
		sessionProperties.setProperty(LAST_SENT_MSG_SEQ_NUM_PROP_NAME, String.valueOf(session.getLastSentMsgSeqNum()));
		sessionProperties.setProperty(LAST_EXECUTED_MSG_SEQ_NUM_PROP_NAME, String.valueOf(session.getLastExecutedAppMsgSeqNum()));
		// The file is truncated and rewritten on every call, so earlier contents are replaced
		// rather than merged.
		final FileOutputStream out = new FileOutputStream(sessionFilePath);
		try {
			sessionProperties.store(out, null);
		} finally {
			out.close();
		}
	}

	@Override
	public void persistLastSentMsgSeqNum() throws IOException {
		persistSession();
	}
	
	@Override
	public void persistLastExecutedMsgSeqNum() throws IOException {
		persistSession();
	}
	
	@Override
	public synchronized SessionPersistState loadSession() throws IOException {
		sessionProperties.clear();
		if(log.isDebugEnabled()) {
			log.debug("Trying to Load IMTP Session from:" + sessionFilePath);
		}
		// A missing file throws FileNotFoundException, an IOException, before any parsing.
		final FileInputStream in = new FileInputStream(sessionFilePath);
		try {
			sessionProperties.load(in);
		} finally {
			in.close();
		}
		try {
			// A missing property reaches Long.valueOf as null and, like a non-numeric value,
			// throws NumberFormatException, which is rethrown below as an IOException. The
			// constructor takes the executed number first and the sent number second.
			final SessionPersistState sessionPersistState = new SessionPersistState(
					Long.valueOf(sessionProperties.getProperty(LAST_EXECUTED_MSG_SEQ_NUM_PROP_NAME)),
					Long.valueOf(sessionProperties.getProperty(LAST_SENT_MSG_SEQ_NUM_PROP_NAME)));
			return sessionPersistState;
		} catch(final NumberFormatException ex) {
			log.error("Session File found Corrupted:" + sessionFilePath + "loaded session:" +
					LAST_EXECUTED_MSG_SEQ_NUM_PROP_NAME + ":" + sessionProperties.getProperty(LAST_EXECUTED_MSG_SEQ_NUM_PROP_NAME) + "," +
					LAST_SENT_MSG_SEQ_NUM_PROP_NAME + ":" + sessionProperties.getProperty(LAST_SENT_MSG_SEQ_NUM_PROP_NAME));
			throw (IOException) new IOException().initCause(ex);
		}
	}

	@Override
	public void shutdown() throws IOException {
		//nothing to do
	}
	
	public void tearDown() throws IOException {
		log.warn("Invoked Method intended for Unit Test Only:PropertiesBasedIMTPSessionPersistStore.tearDown(). Raise alert if this is prod environment.");
		final File sessionFile = new File(sessionFilePath);
		if (sessionFile.exists()) {
			if (!sessionFile.delete()) {
				log.error("Unable to delete session persistFile:" + sessionFilePath);
			}
		}
	}
}
