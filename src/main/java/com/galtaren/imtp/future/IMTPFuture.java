/*
 * Asynchronous completion handle: callers poll isDone, block in await with an optional timeout,
 * read the failure cause, register a completion listener, or cancel.
 */
package com.galtaren.imtp.future;

import com.galtaren.imtp.IMTPException;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public interface IMTPFuture {    

    boolean isDone();

    public void registerIMTPFutureListener(IMTPFutureListener listener);

    void await() throws TimeoutException, IMTPException, InterruptedException;

    void await(long timeout, TimeUnit timeUnit) throws TimeoutException, IMTPException, InterruptedException;

    Throwable getException();

    void cancel();

    boolean isCancelled();
}
