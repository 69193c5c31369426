/*
 * Implements a one-shot completion signal. A latch of count one is released by setDone or
 * setException, and await blocks on it with a timeout, then rethrows any stored exception wrapped
 * in IMTPException. One registered listener is told FUTURE_DONE whether it registers before or
 * after completion, because setDone, registerIMTPFutureListener and cancel share the object's
 * lock. Cancelling drops the listener and sets a flag but never releases the latch.
 */
package com.galtaren.imtp.future;

import com.galtaren.imtp.IMTPException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public class IMTPFutureC implements IMTPFuture {

    public static final int DEFAULT_RESPONSE_WAIT_INTERVAL_SEC = 60;
    protected CountDownLatch isDone = new CountDownLatch(1);
    private IMTPFutureListener listener;
    protected Exception exception;
    //used to signal cancel future.
    private AtomicBoolean isCancelled = new AtomicBoolean();

    public boolean isDone() {
        return isDone.getCount() == 0;
    }

    public synchronized void setDone() {
        if (!isDone()) {
            isDone.countDown();
            if (listener != null) {
                notifyListener(listener);
            }
        }
    }

    /**
     * The exception is stored before the latch is released, so a thread returning from await sees
     * it. A call after completion still overwrites the exception but notifies nobody.
     */
    public void setException(Exception exception) {
        this.exception = exception;
        this.setDone();
    }

    private void notifyListener(IMTPFutureListener listener) {
        listener.notifyIMTPFutureEvent(this, new IMTPFutureListener.IMTPFutureEvent(this,
                IMTPFutureListener.IMTPFutureEventType.FUTURE_DONE));
    }

    public synchronized void registerIMTPFutureListener(IMTPFutureListener listener) {
        this.listener = listener;
        if (isDone()) {
            notifyListener(this.listener);
        }
    }

    public void await() throws TimeoutException, IMTPException, InterruptedException {
        await(DEFAULT_RESPONSE_WAIT_INTERVAL_SEC, TimeUnit.SECONDS);
    }

    public void await(long interval, TimeUnit timeUnit) throws TimeoutException, IMTPException, InterruptedException {
        if (!isDone.await(interval, timeUnit)) {
            throw new TimeoutException();
        }

        if (exception != null) {
            throw new IMTPException(exception);
        }
    }

    public Throwable getException() {
        return exception;
    }

    public synchronized void cancel() {
        listener = null;
        isCancelled.set(true);
    }

    public boolean isCancelled() {
        return isCancelled.get();
    }
}
