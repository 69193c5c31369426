package com.galtaren.is.message.rfs;

/**
 * Defines the unsubscribe message for RFS.
 */

public interface RFSUnsubscribe extends RFSRequestMessage {

    /**
     * the unsubscribe message could either be to indicate that the quote time
     * has expired or that the user has withdrawn the quote; the user will use
     * these 2 values to indicate the actual reason that caused the unsubscribe
     */
    public static final String UNSUBSCIRBE_EXPIRE = "EXPIRE";

    public static final String UNSUBSCIRBE_WITHDRAW = "WITHDRAW";

    /**
     * Takes UNSUBSCIRBE_EXPIRE or UNSUBSCIRBE_WITHDRAW. RFSUnsubscribeC stores any value without
     * checking it.
     */
    public void setUnsubscribeEvent(String unsubscribeEvent);

    public String getUnsubscribeEvent();

}
