package com.galtaren.transport.multicast;

/**
 * Constants of the multicast frame.
 */
public class MulticastConstantsC {

    /** Whether senders Java-serialize the message object instead of sending its text. */
    public static boolean DO_SERIALIZATION = false;

    /** Separates the fields of a frame; the same character as MulticastMessagingBase.HEADER_DELIMITER. */
    public static final byte DELIMITER = '|';
}
