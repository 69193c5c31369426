/*
 * Checks MulticastUtilsC's port, group-name and hash arithmetic against worked values.
 */
package com.galtaren.is.common.comm.multicast;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Group ports and names derived from a group address and a hash.
 */
public class MulticastUtilsTest {

    @Test
    public void portAndNameFromAddressAndHash() {
        // The port is 6000 + (third octet << 8) + fourth octet: 6000 + 512 + 3 = 6515. The next
        // case expects a third octet of 255 to count as 0x7F.
        assertEquals(6000 + (2 << 8) + 3, MulticastUtilsC.getGroupPort("239.1.2.3"));
        assertEquals(6000 + (0x7F << 8) + 1, MulticastUtilsC.getGroupPort("239.1.255.1"));
        // The hash is added to the last octet with carry: 250 + 10 = 260 wraps to 4 and raises the
        // third octet from 2 to 3. Without a carry, 2 + 10 = 12.
        assertEquals("239.1.3.4", MulticastUtilsC.getGroupName("239.1.2.250", 10));
        assertEquals("239.1.2.12", MulticastUtilsC.getGroupName("239.1.2.2", 10));
        // Each character code is weighted by its 1-based position: 97×1 + 98×2 = 293.
        assertEquals(97 + 98 * 2, MulticastUtilsC.jndiNameHash("ab"));
    }
}
