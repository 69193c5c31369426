/*
 * Multicast receiver that only holds one callback; the receiver group finds it by its address and
 * calls whatever getCallback returns, so a callback must be registered before packets for its
 * address arrive.
 */
package com.galtaren.is.common.comm.multicast;

import com.galtaren.is.common.comm.messaging.MessagingReceiver;

import java.io.Serializable;

import org.apache.log4j.Logger;

public class MulticastReceiverC<T extends Serializable> extends MulticastMessagingBase<T> implements MulticastReceiver<T> {

    private static Logger log = Logger.getLogger(MulticastReceiverC.class);
    MessagingReceiver.ReceiverCallback callback;

    public MulticastReceiverC(String name, String receiverName, int port) throws Exception {
        super(name, receiverName, port);
    }

    /**
     * Empty, so the base constructor's call to init does nothing here.
     */
    public void init() {
    }

    public void registerCallback(MessagingReceiver.ReceiverCallback<T> callback) {
        this.callback = callback;
    }

    public MessagingReceiver.ReceiverCallback<T> getCallback() {
        return callback;
    }

}
