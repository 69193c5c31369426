package com.galtaren.imtp.persistence.bdb;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Comparator;

/**
 * Orders the message store keys, BigInteger.toByteArray() of the sequence numbers, by their
 * numeric value. The database keeps an instance of this class, so its name and serialVersionUID
 * must not change.
 */
public class KeyComparator implements Comparator<byte[]>, Serializable {

    private static final long serialVersionUID = 1L;

    public int compare(byte[] key1, byte[] key2) {
        return new BigInteger(key1).compareTo(new BigInteger(key2));
    }
}
