/*
 * Receives datagrams on one multicast port for every receiver that joined its group through this
 * object, and hands each one to that receiver's callback. startup creates the callback threads and
 * a daemon reader thread that runs run; the reader blocks on the socket and puts each datagram, in
 * its own buffer, onto messageParserQueue. Callback threads take packets, parse the send time,
 * group address and payload, look the receiver up by that address and call its callback. close
 * sets the shared shutdown flag, interrupts the callback threads, leaves the groups and closes the
 * socket. getOrCreate keeps one instance per name.
 */
package com.galtaren.is.common.comm.multicast;

import com.galtaren.is.common.comm.messaging.MessagingBaseC;
import com.galtaren.is.common.comm.messaging.MessagingReceiverGroupC;
import com.galtaren.is.common.comm.messaging.MessagingStatistics;
import com.galtaren.is.common.comm.messaging.MessagingUtilsC;
import com.galtaren.is.common.comm.messaging.ObjectMessage;
import com.galtaren.is.common.comm.messaging.ObjectMessageAck;

import java.io.IOException;
import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

public class MulticastReceiverGroupC<T extends Serializable> extends MessagingReceiverGroupC<T, MulticastReceiver<T>> implements MulticastReceiverGroup<T> {

    /**
     * Logs under MulticastReceiverC's logger name, so this class's output appears in that
     * category.
     */
    private static Logger log = Logger.getLogger(MulticastReceiverC.class);
    MulticastSocket msocket = null;
    /**
     * DatagramSocket.receive discards the part of a datagram beyond the packet's buffer, so
     * anything longer than 1520 bytes arrives cut off.
     */
    private final static int RECEIVE_BUFFER_SIZE = 1520;
    public final static int DEFAULT_MAX_CALLBACK_HANDLER_THREADS = 10;
    private int maxCallbackThreads = DEFAULT_MAX_CALLBACK_HANDLER_THREADS;
    private final static long CALLBACK_THREADS_TTL_SECONDS = 10;

    final Queue<ObjectMessageAck> acksToSend = new LinkedBlockingQueue<ObjectMessageAck>();

    private static AtomicInteger allReceivesCounter = new AtomicInteger();
    protected static final Map<String, Integer> receiversSuccessMap = new ConcurrentHashMap();
    protected static final Map<String, Integer> receiversErrorMap = new ConcurrentHashMap();
    protected static final Map<String, Integer> sendersSuccessMap = new ConcurrentHashMap();
    protected static final Map<String, Integer> sendersErrorMap = new ConcurrentHashMap();
    static AtomicLong statsCounter = new AtomicLong();
    static AtomicLong mapsCounter = new AtomicLong();
    static AtomicLong sourcesSuccessTotal = new AtomicLong();
    static AtomicLong callbacksCounter = new AtomicLong();
    static final Map<Integer, MessagingUtilsC.LatencyCounter> latenciesMap = new HashMap();
    /**
     * Unbounded, so the reader never blocks when adding; if callbacks lag, the backlog of packets
     * is held in memory.
     */
    protected BlockingQueue<DatagramPacket> messageParserQueue = new LinkedBlockingQueue<DatagramPacket>();
    protected List<CallbackThread<T>> callbackThreads = new ArrayList<CallbackThread<T>>();

    /**
     * Read by each CallbackThread between packets; only close sets the flag.
     */
    boolean shutdown() {
        return shutdown.get();
    }



    public MulticastReceiverGroupC(String name, int port) throws Exception {
        super(name, port);
        // Opens the socket straight away, so construction fails with the socket's exception when
        // the port cannot be bound.
        init();
    }


    public void init() throws Exception {
        try {
            log.info("MulticastReceiverGroup: Connecting to port " + port);
            // Binds the wildcard address on the port only; groups are joined later, one per
            // receiver, in addReceiver.
            msocket = new MulticastSocket(port);
        } catch (Exception e) {
            log.error("Error starting the Multicast ReceiverGroup", e);
            addStat(MessagingStatistics.StatsNames.ReceiverInitError, 1);
            throw e;
        }
    }


    /**
     * Add a receiver to the group
     *
     * @param receiver
     * @throws Exception
     */
    public void addReceiver(MulticastReceiver<T> receiver) throws Exception {
        // super.addReceiver has already run when the join is tried; a join failure is counted as
        // ReceiverInitError and rethrown.
        super.addReceiver(receiver);
        try {
            log.info("Receiver " + receiver.getName() + " at address=" + receiver.getReceiverName() + ":" + port + " is being added to group " + getName());
            msocket.joinGroup(receiver.getReceiverAddress());
        } catch (Exception e) {
            log.error("Error adding the Multicast Receiver to group " + getName(), e);
            addStat(MessagingStatistics.StatsNames.ReceiverInitError, 1);
            throw e;
        }
    }

    public synchronized void startup() {
        // Synchronized together with this flag, repeated or concurrent calls start the threads
        // only once.
        if (!running) {
            running = true;
            // maxCallbackThreads is read only here, so setMaxCallbackThreads must be called before
            // startup to change the thread count.
            for (int i = 0; i < getMaxCallbackThreads(); i++) {
                // Each CallbackThread starts itself in its constructor, so all of them are waiting
                // on the queue before the reader starts.
                callbackThreads.add(new CallbackThread(getName() + "-CallbackThread" + i));
            }
            // daemons, like the callback threads: a receiver group never keeps the JVM alive
            Thread reader = new Thread(this, getName() + "-Reader");
            reader.setDaemon(true);
            reader.start();
        }
    }

    /**
     * Written by startup and by the reader thread in run, and read by callers of startup, hence volatile.
     */
    private volatile boolean running;
    /**
     * run allocates NUM_BUFFERS arrays of BUFFER_SIZE bytes when the reader starts: 100000 × 600 =
     * 60,000,000 bytes.
     */
    public final static int NUM_BUFFERS = 100000;
    public final static int BUFFER_SIZE = 600;


    /**
     * Mutable holder of a sender address, packet length and byte array; setBarray stores the
     * caller's array reference, not a copy.
     */
    static class PacketInfo {
        String senderAddress;
        int packetLen;
        byte[] barray;


        public PacketInfo() {

        }

        public byte[] getBarray() {
            return barray;
        }

        public void setBarray(byte[] barray) {
            this.barray = barray;
        }

        public int getPacketLen() {
            return packetLen;
        }

        public void setPacketLen(int packetLen) {
            this.packetLen = packetLen;
        }

        public String getSenderAddress() {
            return senderAddress;
        }

        public void setSenderAddress(String senderAddress) {
            this.senderAddress = senderAddress;
        }
    }


    /**
     * Worker that turns queued packets into receiver callbacks; its own type parameter T hides the
     * group's T. packet and message hold the most recent item this thread handled.
     */
    class CallbackThread<T extends Serializable> extends Thread {
        DatagramPacket packet;
        ObjectMessage<T> message;

        CallbackThread(String name) {
            super(name);
            // Daemon, so a worker blocked in take never keeps the JVM alive.
            setDaemon(true);
            start();
        }

        public void run() {
            // Shutdown is checked between packets; close() interrupts a take that is waiting.
            while (!shutdown()) {
                try {
                    // Blocks until the reader queues a packet; an interrupt from close ends the
                    // wait, and the loop then sees shutdown and exits.
                    packet = messageParserQueue.take();
                    // A malformed packet throws a RuntimeException, such as NumberFormatException
                    // for a bad timestamp, and is skipped with a log entry.
                    message = parseMessageFromPacketPayload(packet);
                } catch (InterruptedException e) {
                    if (!shutdown()) log.error("Error retrieving message from messageParserQueue", e);
                    continue;
                } catch (RuntimeException e) {
                    log.error("Error parsing message from packet", e);
                    continue;
                }
                try {
                    String receiverAddress = message.getReceiverAddress();
                    // Receivers are keyed by address string; when no receiver matches the decoded
                    // address, get returns null and the resulting NullPointerException is caught
                    // and logged below, dropping the message.
                    MulticastReceiver receiver =  receivers.get(receiverAddress);

                    long beforeCallback = System.currentTimeMillis();
                    receiver.getCallback().messageReceived(message);

                    // callbacksCounter is static, so the debug sampling is spread over every group
                    // and thread in the process.
                    if (MessagingUtilsC.isLogPrintInterval(callbacksCounter.getAndIncrement()) && log.isDebugEnabled()) {
                        log.debug("Inside callbackThread for receiverAddress=" + receiverAddress + ":" + getPort() + " messageReceived took " + (System.currentTimeMillis() - beforeCallback) + "ms to run");
                    }
                } catch (Exception e) {
                    log.error("Something ugly happened on the way to the Callback", e);
                }
            }
        }
    }


    /**
     * Shared by the reader loop, the callback threads and close.
     */
    protected final AtomicBoolean shutdown = new AtomicBoolean();

    /**
     * Static, so these totals add up packets from every group in the process.
     */
    static AtomicLong received = new AtomicLong();
    static AtomicLong totalBytes = new AtomicLong();
    static AtomicLong totalSentMillis = new AtomicLong();

    public void run() {
        // Set here as well, so a caller running run directly on its own thread also marks the
        // group as running.
        running = true;

        if (log.isDebugEnabled()) {
            log.debug("Starting receiverGroup " + getName() + ":" + getPort());
        }
        // msocket is null after close, so run opens the socket again; an init failure ends the
        // reader with a RuntimeException.
        if (msocket == null) {
            try {
                init();
            } catch (Exception e) {
                throw new RuntimeException("Error in receiverGroup init", e);
            }
        }


        byte[] buffer = new byte[RECEIVE_BUFFER_SIZE];
        String rcvAddress = null;
        int rcvPort = -1;

        DatagramSocket rs = msocket;

        try {
            if (log.isDebugEnabled()) {
                log.debug("Default rcvBufferSize is " + msocket.getReceiveBufferSize());
            }
            // Asks for 16777216 bytes (16 MiB); the operating system may grant less, since the
            // value is only a hint.
            msocket.setReceiveBufferSize(16777216);
        } catch (SocketException e) {
            log.error("Unable to set receiveBufferSize ", e);
        }

        String messagePrefix = "ReceiverGroup " + getName() + " total packets received = ";
        MessagingUtilsC.createLogPrinterThread(log, messagePrefix, received);

        byte[][] receiveBuffers = new byte[NUM_BUFFERS][BUFFER_SIZE];

        while (!shutdown.get()) {
            try {
                // each queued packet keeps its own buffer until a callback thread has parsed it
                DatagramPacket rcvPacket = new DatagramPacket(new byte[RECEIVE_BUFFER_SIZE], RECEIVE_BUFFER_SIZE);
                // Blocks until a datagram arrives; close closes the socket, which makes this throw
                // while shutdown is already true, so the loop ends without logging an error.
                rs.receive(rcvPacket);
                int length = rcvPacket.getLength();
                // getAndAdd returns the total before this packet, while receivedL counts it: a
                // first packet of 100 bytes logs totalBytes=0 and averageLength=0.
                long totalBytesL = totalBytes.getAndAdd(length);
                long receivedL = received.getAndIncrement() + 1;


                messageParserQueue.add(rcvPacket);

                if (MessagingUtilsC.isLogPrintInterval(receivedL) && log.isDebugEnabled()) {
                    log.debug("Received " + receivedL + " packet DataLength=" + length + " totalBytes=" + totalBytesL + " averageLength=" + totalBytesL / receivedL);
                }

            } catch (Exception e) {
                // Errors while shutting down are not logged; any other error is logged and the
                // loop goes on to the next receive.
                if (!shutdown.get()) log.error("Error receiving data: ", e);
            }
        }

        if (log.isDebugEnabled()) {
            log.debug("ReceiverGroup " + getName() + " completed.");
        }
    }


    /**
     * Single-threaded reader loop that startup does not use: it reuses one packet, counts in local
     * variables, does no dispatch, and counts socket timeouts separately from other errors.
     */
    public void runOrig() {
        running = true;
        log.debug("Starting receiverGroup " + getName() + ":" + getPort());
        if (msocket == null) {
            try {
                init();
            } catch (Exception e) {
                throw new RuntimeException("Error in receiverGroup init", e);
            }
        }


        byte[] buffer = new byte[RECEIVE_BUFFER_SIZE];
        String rcvAddress = null;
        int rcvPort = -1;

        // These locals hide the static counters of the same names, so the counts here are private
        // to this call.
        long totalBytes = 0;
        long received = 0;

        DatagramPacket rcvPacket = new DatagramPacket(buffer, buffer.length);
        DatagramSocket rs = msocket;

        try {
            log.debug("Default rcvBufferSize is " + msocket.getReceiveBufferSize());
            msocket.setReceiveBufferSize(16777216);
        } catch (SocketException e) {
            log.error("Unable to set receiveBufferSize ", e);
        }

        while (!shutdown.get()) {
            boolean socketTimeout = false;
            try {
                try {
                    rs.receive(rcvPacket);

                    int length = rcvPacket.getLength();
                    totalBytes += length;
                    received++;

                    if (received % MessagingBaseC.DEBUG_LOG_STATS_SKIP_COUNT == 0) {
                        // new String(rcvPacket.getData()) decodes the whole 1520-byte buffer with
                        // the platform charset, not just the received length.
                        log.debug("Received " + received + " packet DataLength=" + length + " totalBytes=" + totalBytes + " averageLength=" + totalBytes / received + " data [" + new String(rcvPacket.getData()) + "]");
                    }
                } catch (SocketTimeoutException se) {
                    log.debug("Receiver socketTimeout (OK..).  Timeout is " + msocket.getSoTimeout());
                    addStat(MessagingStatistics.StatsNames.ReceiverSocketTimeout, 1);
                    // The flag keeps the finally block from counting or printing stats after a
                    // timeout.
                    socketTimeout = true;
                }

            } catch (Exception e) {
                addStat(MessagingStatistics.StatsNames.ReceiverError, 1);
                log.error("Error receiving data: ", e);
            } finally {
                if (!socketTimeout) {
                    // statsCounter is static and shared by every group, so the print interval
                    // counts loop turns across all of them.
                    if (statsCounter.getAndIncrement() % MessagingBaseC.DEBUG_LOG_STATS_SKIP_COUNT == 0) {
                        log.info("STATS: " + getStatistics().toString());
                    }
                }
            }
        }

        log.debug("ReceiverGroup " + getName() + " completed.");

    }


    // parses the sent timestamp, the group address and the payload out of a received packet
    public ObjectMessage parseMessageFromPacketPayload(DatagramPacket packet) {

        int offset = packet.getOffset();
        // Bytes 0–12 hold the send time as 13 decimal digits; byte 13 is skipped, and address
        // decoding starts at byte 14.
        long sentMillis = Long.parseLong(new String(packet.getData(), offset, 13));
        // The decoded string must match the key under which receivers are stored, because the
        // callback thread looks the receiver up by it.
        String receiverAddress = MessagingUtilsC.decodeToIPAddress(packet.getData(), offset + 14);
        // The payload lies between byte 19 and the closing delimiter. A packet shorter than 20
        // bytes gives a negative length and the String constructor throws.
        ObjectMessage objectMessage = new ObjectMessage(new String(packet.getData(), offset + 19, packet.getLength() - 20, StandardCharsets.ISO_8859_1), receiverAddress, port);
        objectMessage.setSent(sentMillis);


        return objectMessage;
    }


    /**
     * Stops the reader and callback threads, leaves every joined group, then closes the socket
     * even if leaving failed, and nulls it.
     */
    public void close() {
        // Set before interrupting, so a worker woken from take sees shutdown and exits instead of
        // logging an error.
        shutdown.set(true);
        // The reader is not interrupted; closing the socket below is what releases its blocking
        // receive.
        for (CallbackThread<T> callbackThread : callbackThreads) {
            callbackThread.interrupt();
        }

        try {
            if (msocket != null) {
                // A leaveGroup failure jumps to the catch, so the groups after it in this loop are
                // not left.
                for (MulticastReceiver receiver : receivers.values()) {
                    msocket.leaveGroup(receiver.getReceiverAddress());
                }
            }
        } catch (IOException e) {
            log.error("Error leaving multicast group", e);
        } finally {
            if (msocket != null) {
                try {
                    msocket.close();
                } catch (Exception e) {
                    log.error("Error closing receiverGroup socket", e);
                }
                // Cleared so that a later run sees null and opens a new socket through init.
                msocket = null;
            }
        }

    }

    /**
     * Synchronized, so two callers with the same name get the same instance. The port counts only
     * on creation: after ("a", 5000), a call with ("a", 6000) returns the group on 5000. If
     * creation fails, the error is logged and null is returned.
     */
    public static synchronized <T extends Serializable> MulticastReceiverGroup<T> getOrCreate(String name, int port) {
        @SuppressWarnings("unchecked")
        MulticastReceiverGroup<T> group = (MulticastReceiverGroup<T>) receiverGroups.get(name);
        if (group == null) {
            try {
                group = new MulticastReceiverGroupC<T>(name, port);
                receiverGroups.put(name, group);
            } catch (Exception e) {
                log.error("Error creating MulticastReceiverGroup for name=" + name, e);
            }
        }
        return group;
    }


    public int getMaxCallbackThreads() {
        return maxCallbackThreads;
    }

    public void setMaxCallbackThreads(int maxCallbackThreads) {
        this.maxCallbackThreads = maxCallbackThreads;
    }


}
