package com.galtaren.imtp.persistence.bdb;

import com.galtaren.imtp.config.IMTPConfigMBean;
import com.galtaren.imtp.persistence.IMTPMessageStoreReaderThread;
import com.galtaren.imtp.session.Session;

import java.io.IOException;

/**
 * The V3 BerkeleyDB store, with no in-memory cache, whose stored messages are sent to the peer by
 * an IMTPMessageStoreReaderThread that runs from init to shutDown.
 */
public class BerkeleyDbMessagePersistStoreV4 extends BerkeleyDbMessagePersistStoreV3
{

    private IMTPMessageStoreReaderThread readerThread;

    @Override
    public void init(Session session, IMTPConfigMBean config)
    {
        super.init(session, config);
        readerThread = new IMTPMessageStoreReaderThread(session, getReader());
        readerThread.start();
    }

    @Override
    public void shutDown() throws IOException
    {
        if (readerThread != null)
        {
            readerThread.shutdown();
            readerThread = null;
        }
        super.shutDown();
    }
}
