/*
 * Checked exception for IMTP failures, offering the standard constructors for none, a message, a
 * cause, or both.
 */
package com.galtaren.imtp;

/**
 *
 * Exception Class of the IMTP Applications
 *
 *
 */
public class IMTPException extends Exception {

    public IMTPException() {
        super();
    }

    public IMTPException(String s) {
        super(s);
    }

    public IMTPException(String message, Throwable cause) {
        super(message, cause);
    }

    public IMTPException(Throwable cause) {
        super(cause);
    }
}
