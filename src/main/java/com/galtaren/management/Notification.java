package com.galtaren.management;

/**
 * A management notification: its source is the object it reports (also its user data).
 */
public class Notification extends javax.management.Notification {

    private static final long serialVersionUID = 1L;

    public Notification(String type, Object source, long sequenceNumber) {
        super(type, source, sequenceNumber);
    }
}
