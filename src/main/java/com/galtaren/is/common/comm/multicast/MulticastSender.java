/*
 * Declares the multicast sender type as a MessagingSender with no added members.
 */
package com.galtaren.is.common.comm.multicast;

import com.galtaren.is.common.comm.messaging.MessagingSender;

import java.io.Serializable;

public interface MulticastSender<T extends Serializable> extends MessagingSender<T> {

}
