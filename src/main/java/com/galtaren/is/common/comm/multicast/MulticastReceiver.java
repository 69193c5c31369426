/*
 * Declares the multicast receiver type as a MessagingReceiver with no added members.
 */
package com.galtaren.is.common.comm.multicast;

import com.galtaren.is.common.comm.messaging.MessagingReceiver;

import java.io.Serializable;

public interface MulticastReceiver<T extends Serializable> extends MessagingReceiver<T> {

}
