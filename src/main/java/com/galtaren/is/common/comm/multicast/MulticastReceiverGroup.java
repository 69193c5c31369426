/*
 * Declares a multicast receiver group as a MessagingReceiverGroup of MulticastReceivers.
 */
package com.galtaren.is.common.comm.multicast;

import com.galtaren.is.common.comm.messaging.MessagingReceiverGroup;

import java.io.Serializable;

public interface MulticastReceiverGroup<T extends Serializable> extends MessagingReceiverGroup<T, MulticastReceiver<T>> {
}
