/*
 * Derives values from dotted multicast address strings: a port from the last two octets, a 16-bit
 * hash of a name, and a group address moved from a base by such a hash. Each method finds octets
 * with lastIndexOf and parses them with Integer.valueOf, so input needs at least one dot and
 * numeric octets, or it throws.
 */
package com.galtaren.is.common.comm.multicast;

import org.apache.log4j.Logger;

public class MulticastUtilsC {

    private static Logger log = Logger.getLogger(MulticastUtilsC.class);

    /* Map the multicast group to a TCP port */
    public static int getGroupPort(String group) {

        int lastDotIndex = group.lastIndexOf(".");
        String removedLastOctet = group.substring(0, lastDotIndex);


        int thirdOctet = Integer.valueOf(removedLastOctet.substring(removedLastOctet.lastIndexOf(".") + 1));

        int port = 6000 + ((thirdOctet & 0x7F) << 8) + Integer.valueOf(group.substring(group.lastIndexOf(".") + 1));
        return port;
    }

    public static int jndiNameHash(String jndiName) {
        int hash = 0;
        for (int i = 0; i < jndiName.length(); i++) {
            // Each char is weighted by its 1-based position, and the sum is masked to 16 bits on
            // every step, so the result lies in 0..65535. An empty name gives 0.
            hash = ((hash + (jndiName.charAt(i) * (i + 1))) & 0xffff);
        }
        return hash;
    }

    /**
     * Group name functions *
     */
    public static String getGroupName(String baseGroupName, int groupHash) {

        int lastOctet = Integer.valueOf(baseGroupName.substring(baseGroupName.lastIndexOf('.') + 1));
        int thirdOctetOffset = baseGroupName.substring(0, baseGroupName.lastIndexOf('.')).lastIndexOf('.') + 1;
        int thirdOctet = Integer.valueOf(baseGroupName.substring(thirdOctetOffset, baseGroupName.lastIndexOf('.')));

        int newThirdOctet = (((thirdOctet << 8) + lastOctet + groupHash)) >> 8;

        String group = baseGroupName.substring(0, thirdOctetOffset) + newThirdOctet + "." + (((lastOctet + groupHash)) & 0xff);

        return group;

    }
}
