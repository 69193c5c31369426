/*
 * Process-wide registry that pairs outgoing messages with their replies. getFutureForMessage
 * creates a future and files it under the message id. handleFuture looks up an incoming message's
 * refMessageId, removes that entry and gives the message to the future as its response, while
 * cancelFuture removes an entry without completing it. Entries hold futures only weakly, so the
 * caller must keep the returned future referenced or it may be collected and its reply dropped.
 */
package com.galtaren.imtp.future;

import com.galtaren.imtp.message.IMTPMessage;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IMTPPendingMessageFutureStore {

    private final Map<String, WeakReference<IMTPMessageFutureC>> pendingFutures = new ConcurrentHashMap<String, WeakReference<IMTPMessageFutureC>>();
    
    //lazy initialization holder class idiom for static fields
    private static final class InstanceHolder {
        private static final IMTPPendingMessageFutureStore instance = new IMTPPendingMessageFutureStore();
    }

    //private constructor
    private IMTPPendingMessageFutureStore() {}

    //get future store instance
    public static IMTPPendingMessageFutureStore getInstance() {
        return InstanceHolder.instance;
    }


    public IMTPMessageFutureC getFutureForMessage(IMTPMessage originalMessage) {
        IMTPMessageFutureC future = new IMTPMessageFutureC(originalMessage);
        pendingFutures.put(originalMessage.getMessageId(), new WeakReference<IMTPMessageFutureC>(future));
        return future;
    }

    public boolean handleFuture(IMTPMessage message) {
        boolean handledMessage = false;
        if (message.getRefMessageId() != null) {
            // Removing instead of reading means only the first reply carrying a given refMessageId
            // is matched; true is returned even when the future was already collected.
            WeakReference<IMTPMessageFutureC> weakFuture = pendingFutures.remove(message.getRefMessageId());
            if (weakFuture != null) {
                handledMessage = true;
                IMTPMessageFutureC future = weakFuture.get();
                if (future != null) {
                    future.setResponse(message);
                }
                weakFuture.clear();
            }
        }
        return handledMessage;
    }

    public void cancelFuture(IMTPMessageFutureC messageFuture) {
        WeakReference<IMTPMessageFutureC> weakFuture = pendingFutures.remove(messageFuture.getOriginalMessage().getMessageId());
        if(weakFuture != null) weakFuture.clear();
    }
}
