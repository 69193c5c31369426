/*
 * A single process-wide instance maps each user to a session context. A thread-local slot keeps
 * each thread's transaction apart, so a setTransaction call on one thread is never seen by
 * another.
 */
package com.galtaren.session;

import com.galtaren.user.User;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The sessions of the logged-in users and the transaction of the current thread.
 */
public class IdcSessionManager {

    private static final IdcSessionManager instance = new IdcSessionManager();
    private final Map<User, IdcSessionContext> contexts = new ConcurrentHashMap<User, IdcSessionContext>();
    private final ThreadLocal<Object> transaction = new ThreadLocal<Object>();

    public static IdcSessionManager getInstance() {
        return instance;
    }

    public Object getTransaction() {
        return transaction.get();
    }

    public void setTransaction(Object tx) {
        transaction.set(tx);
    }

    public IdcSessionContext getSessionContext(User user) {
        // A null user returns null here instead of reaching ConcurrentHashMap.get, which would
        // throw on a null key.
        return user == null ? null : contexts.get(user);
    }

    public void setSessionContext(User user, IdcSessionContext context) {
        contexts.put(user, context);
    }
}
