/*
 * Runs IMTPSessionTest's shared session scenario with start("false"), first checking that the
 * session's store is the V4 Berkeley DB store. It then sends persistent messages and waits for
 * their echoes.
 */
package com.galtaren.imtp.persistence.bdb;

import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.galtaren.imtp.IMTPSessionTest;
import com.galtaren.imtp.session.Session;

public class BerkeleyDbMessagePersistStoreV4Test {

    @BeforeClass
    public static void connect() throws Exception {
        IMTPSessionTest.start("false");
    }

    @AfterClass
    public static void stopPeer() throws Exception {
        IMTPSessionTest.stopPeer();
    }

    @Test
    public void storeCarriesPersistentMessagesInOrderWithoutTheAppCache() throws Exception {
        assertTrue(((Session) IMTPSessionTest.session).getMessageStore() instanceof BerkeleyDbMessagePersistStoreV4);
        IMTPSessionTest.sendAndAwaitEchoes(true);
    }
}
