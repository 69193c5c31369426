/*
 * Base for multicast endpoints: it passes the Multicast transport and socket type, with the group
 * and port, to MessagingBaseC, then runs the subclass's init, logging any init failure instead of
 * throwing it. It also builds the "address:port" key for local maps.
 */
package com.galtaren.is.common.comm.multicast;

import com.galtaren.is.common.comm.messaging.MessagingBaseC;
import com.galtaren.is.common.comm.messaging.MessagingEnums;

import java.io.Serializable;
import java.net.MulticastSocket;

import org.apache.log4j.Logger;

public abstract class MulticastMessagingBase<T extends Serializable> extends MessagingBaseC<T> {
    private static Logger log = Logger.getLogger(MulticastMessagingBase.class);
    MulticastSocket socket;
    public static final String HEADER_DELIMITER = "|";

    public MulticastMessagingBase(String name, String group, int port)
            throws Exception {
        super(name, MessagingEnums.Transports.Multicast, MessagingEnums.SocketTypes.Multicast, group, port);
        try {
            // This runs inside the base constructor, before subclass field initializers, so a
            // subclass init sees its own fields at their default values.
            init();
        } catch (Exception e) {
            log.error("Error in init()", e);
        }
    }

    protected String getLocalMapKey() {
        return getLocalMapKey(receiverName, port);
    }

    public static String getLocalMapKey(String rcvAddress, int port)
    {
        // For example, address "grp" and port 5000 give "grp:5000".
        return rcvAddress + ":" + port;
    }
}
