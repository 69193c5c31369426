package com.galtaren.imtp.protocol;

import com.galtaren.imtp.IMTPException;

/**
 * Exception thrown in case of erroneous behaviour in the IMTP protocol.
 *
 */
public class IMTPProtocolException extends IMTPException {

    public IMTPProtocolException() {
        super();
    }

    /**
     * Creates an instance with the supplied msg.
     * 
     * @param msg message
     */
    public IMTPProtocolException(String msg) {
        super(msg);
    }
    
    /**
     * Creates an instance with the supplied msg and the root cause.
     * 
     * @param msg message
     * @param thr root cause
     */
    public IMTPProtocolException(String msg, Throwable thr) {
        super(msg, thr);
    }
    
    /**
     * Creates an instance with the root cause.
     * 
     * @param thr root cause
     */
    public IMTPProtocolException(Throwable thr) {
        super(thr);
    }
}
