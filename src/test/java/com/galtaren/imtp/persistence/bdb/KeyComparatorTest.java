/*
 * Checks that KeyComparator orders BigInteger byte keys by their numeric value.
 */
package com.galtaren.imtp.persistence.bdb;

import static org.junit.Assert.assertTrue;

import java.math.BigInteger;

import org.junit.Test;

public class KeyComparatorTest {

    private static byte[] key(long sequence) {
        return BigInteger.valueOf(sequence).toByteArray();
    }

    @Test
    public void keysOrderByTheirSequenceNumberNotByTheirBytes() {
        KeyComparator comparator = new KeyComparator();
        // 127 is the single byte 0x7F while 128 is 0x00 0x80, so a plain byte-by-byte order would
        // put 128 first.
        assertTrue(comparator.compare(key(127), key(128)) < 0);
        assertTrue(comparator.compare(key(255), key(256)) < 0);
        assertTrue(comparator.compare(key(-1), key(0)) < 0);
        assertTrue(comparator.compare(key(70000), key(70000)) == 0);
    }
}
