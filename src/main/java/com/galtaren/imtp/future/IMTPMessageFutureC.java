package com.galtaren.imtp.future;

import com.galtaren.imtp.IMTPException;
import com.galtaren.imtp.message.BaseIMTPMessage;
import com.galtaren.imtp.message.IMTPMessage;
import com.galtaren.imtp.message.IMTPMessageListener;
import com.galtaren.imtp.message.PoolableMessage;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Future for a request message, completed when a response naming its id arrives. It holds one
 * reference on the original and one on the response, and cancel releases them.
 */
public class IMTPMessageFutureC extends IMTPFutureC implements IMTPMessageFuture {

    private final IMTPMessage originalMessage;
    private IMTPMessage response;
    private IMTPMessageListener listener;

    /**
     * The message must be a PoolableMessage, or the cast throws ClassCastException.
     */
    public IMTPMessageFutureC(IMTPMessage originalMessage) {
        this.originalMessage = originalMessage;
        //increment reference count for message managed by future
        ((PoolableMessage)originalMessage).incrementReference();
    }

    public IMTPMessage getResponse() throws TimeoutException, IMTPException, InterruptedException {
        return getResponse(DEFAULT_RESPONSE_WAIT_INTERVAL_SEC, TimeUnit.SECONDS);
    }

    /**
     * Notifies both the base listener and the message listener. If cancel ran first, the response
     * reference taken in setResponse is released here, because cancel found no response to
     * release.
     */
    @Override
    public synchronized void setDone() {
        super.setDone();
        if (listener != null) {
            notifyListener(listener);
        }
        if(isCancelled() && response != null) {
            ((BaseIMTPMessage)response).decrementReference();
        }
    }

    /**
     * The assert runs only with assertions enabled. Without them, a null response fails with
     * NullPointerException on incrementReference.
     */
    public void setResponse(IMTPMessage response) {
        assert response != null;
        this.response = response;

        //since the future now manages the references
        //increment the reference count on the response message
        //and release the messages in the cancel method.
        ((PoolableMessage)response).incrementReference();

        // Response and reference must be in place before setDone, which may release them for a
        // cancelled future.
        setDone();
    }

    private void notifyListener(IMTPMessageListener listener) {
        listener.notifyIMTPMessageEvent(originalMessage, new IMTPMessageListener.IMTPMessageEvent(this,
                IMTPMessageListener.IMTPMessageEventType.FUTURE_DONE));
    }

    /**
     * Same waiting rules as await. It returns null if the future was completed by setDone without
     * a response.
     */
    public IMTPMessage getResponse(long interval, TimeUnit timeUnit) throws TimeoutException, IMTPException, InterruptedException {
        boolean done = isDone.await(interval, timeUnit);
        if (!done) {
            throw new TimeoutException();
        }

        if (exception != null) {
            throw new IMTPException(exception);
        }

        return response;
    }

    /**
     * Only one message listener is kept. It fires at once if the future is already done.
     */
    public synchronized void registerIMTPMessageListener(IMTPMessageListener listener) {
        this.listener = listener;
        if (isDone()) {
            notifyListener(this.listener);
        }
    }

    /**
     * When done, this releases the response reference. Otherwise it removes the pending entry so a
     * late response is not delivered. It always releases the original's reference from the
     * constructor.
     */
    public synchronized void cancel() {
        super.cancel();
        listener = null;
        if(isDone()) {
            if(response != null) {
                //release until response reference count goes to 0
                //decerement future's reference to response message    
                ((BaseIMTPMessage)response).decrementReference();
            }
        }
        else {
            //remove from cache if not already sent response.
            IMTPPendingMessageFutureStore.getInstance().cancelFuture(this);
        }
        //release message until reference count goes to 0
        //remove front future's reference to original message
        ((BaseIMTPMessage)originalMessage).decrementReference();
    }

    public IMTPMessage getOriginalMessage() {
        return originalMessage;
    }
}
