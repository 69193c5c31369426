/*
 * Future whose completion delivers a response message: getResponse waits as await does, throwing
 * on timeout or stored failure, then returns the response; message listeners are notified against
 * the original message.
 */
package com.galtaren.imtp.future;

import com.galtaren.imtp.IMTPException;
import com.galtaren.imtp.message.IMTPMessage;
import com.galtaren.imtp.message.IMTPMessageListener;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public interface IMTPMessageFuture extends IMTPFuture {

    IMTPMessage getResponse() throws TimeoutException, IMTPException, InterruptedException ;

    IMTPMessage getResponse(long timeout, TimeUnit timeUnit) throws TimeoutException, IMTPException, InterruptedException ;

    public void registerIMTPMessageListener(IMTPMessageListener listener);
}
