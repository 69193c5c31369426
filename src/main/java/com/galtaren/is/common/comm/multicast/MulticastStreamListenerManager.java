/*
 * Keeps a single shared manager that owns one MulticastStreamListener per port and records which
 * port each multicast group is joined on. The handler factory and packet size must be set through
 * the __init__ setters before the first listener is created, because getListenerForPort reads
 * them. joinGroup and leaveGroup first check the group-to-port map, then get or create the port's
 * listener and change its membership, so a group is mapped to at most one port. Each public
 * instance method is synchronized on the instance, which keeps the two maps consistent with each
 * other.
 */
package com.galtaren.is.common.comm.multicast;

import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MulticastStreamListenerManager {
    protected Log log = LogFactory.getLog(this.getClass());

    /**
     * Listeners stay in this map after shutdown, so startAllListeners can start them again.
     */
    Map<Integer, MulticastStreamListener> listeners = new ConcurrentHashMap<Integer, MulticastStreamListener>();

    Map<InetAddress, Integer> groupToPortMapping = new ConcurrentHashMap<InetAddress, Integer>();

    MulticastMessageHandlerFactory messageHandlerFactory = null;
    /**
     * Maximum datagram size for listeners created later; changing it does not affect listeners
     * that already exist.
     */
    int mcastPacketSize = 4096;

    private static MulticastStreamListenerManager instance = new MulticastStreamListenerManager();

    public static MulticastStreamListenerManager instance() {
        return instance;
    }

    public static void __init__setMessageHandlerFactory(MulticastMessageHandlerFactory mcastMessageHandlerFac) {
        instance.messageHandlerFactory = mcastMessageHandlerFac;
    }

    public static void __init__setMcastPacketSize(int size) {
        instance.mcastPacketSize = size;
    }

    /**
     * return all listeners.
     *
     * @return
     */
    public synchronized ArrayList<MulticastStreamListener> getAllListeners() {

        // Returns a snapshot copy, so callers can iterate over it while listeners are added.
        return new ArrayList<MulticastStreamListener>(listeners.values());

    }

    /**
     * Gets the MulticastStreamListener for the specified port. If a listener does not exist for the port, one is
     * created and started in a background thread.
     * 
     * @param port
     * @return
     * @throws IOException
     */
    public synchronized MulticastStreamListener getListenerForPort(int port) throws IOException {
        // Creates, wires and starts a listener on the first use of a port; later calls for that
        // port return the same instance.
        MulticastStreamListener listener = listeners.get(port);
        if (listener == null) {
            listener = new MulticastStreamListener(port, mcastPacketSize);
            MulticastMessageHandler handler = messageHandlerFactory.newMessageHandler(port);
            listener.setMessageHandler(handler);
            listener.start();
            listeners.put(port, listener);
        }
        return listener;
    }

    public synchronized void startAllListeners() {

        // start the listeners.
        Iterator<MulticastStreamListener> iterator = listeners.values().iterator();
        while (iterator.hasNext()) {
            MulticastStreamListener streamListener = iterator.next();
            try {
                // start() opens a socket only when the listener has none. Running listeners are
                // therefore left alone, and shut-down ones rejoin the groups they had joined
                // before.
                streamListener.start();
            } catch (IOException e) {
                log.error("Error when starting listener on port: " + streamListener.port + " due to: " + e.getMessage(), e);
            }
        }

    }

    /*
     * Shut downs all the listeners.
     */
    public synchronized void ShutdownAllListeners() {

        // shutdown the listeners.
        Iterator<MulticastStreamListener> iterator = listeners.values().iterator();
        while (iterator.hasNext()) {
            MulticastStreamListener streamListener = iterator.next();
            // Each shutdown() waits until that listener's thread signals, so the listeners stop
            // one after another.
            streamListener.shutdown();
        }

    }

    /**
     * Joins the specified multicast group to the specified port.
     * 
     * @param group
     * @param port
     */
    public synchronized void joinGroup(InetAddress group, int port) throws IOException {
        Integer mappedPort = groupToPortMapping.get(group);
        if (mappedPort != null) {
            // mappedPort is unboxed, so the two ports are compared by value.
            if (mappedPort != port) { // mapping to different port
                StringBuilder b = new StringBuilder().append("Group: ").append(group.toString()).append(
                        " cannot be mapped to port: ").append(port).append(" as it is already mapped to port: ").append(mappedPort);
                log.warn(b.toString());
                throw new IOException(b.toString());
            } else {
                log.info("Port mapping of group:" + group.toString() + " to port:" + port + " already exists.");
                // Joining the same group to the same port a second time does nothing.
                return;
            }
        }

        MulticastStreamListener listener = getListenerForPort(port);
        listener.joinGroup(group);
        groupToPortMapping.put(group, port);

    }

    /**
     * Removes the specified multicast group from the specified multicast port. The listener associated with the port is
     * not shutdown.
     * 
     * @param group
     * @param port
     * @throws IOException
     */
    public synchronized void leaveGroup(InetAddress group, int port) throws IOException {
        Integer mappedPort = groupToPortMapping.get(group);
        // A group with no mapping passes this check, and the port's listener is then created if it
        // does not exist yet.
        if ((mappedPort != null) && (mappedPort != port)) {
            StringBuilder b = new StringBuilder().append("Group: ").append(group.toString()).append(" cannot leave the port: ").append(
                    port).append(" as it is currently mapped to port: ").append(mappedPort);
            log.warn(b.toString());
            throw new IOException(b.toString());
        }

        MulticastStreamListener listener = getListenerForPort(port);
        listener.leaveGroup(group);
        groupToPortMapping.remove(group);
    }

}
