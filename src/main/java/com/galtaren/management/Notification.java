package com.galtaren.management;

/**
 * A management notification; its sender sets the object it reports as its user data.
 */
public class Notification extends javax.management.Notification {

    private static final long serialVersionUID = 1L;

    public Notification(String type, Object source, long sequenceNumber) {
        super(type, source, sequenceNumber);
    }
}
