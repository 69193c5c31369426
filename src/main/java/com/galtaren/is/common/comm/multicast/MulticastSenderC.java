/*
 * Sends multicast datagrams from one reusable buffer per sender, framing each message as a 13-byte
 * sent time, a delimiter, the 4-byte group address, another delimiter, the ISO-8859-1 payload and
 * a closing delimiter. init() must run before any send, because it opens an unbound
 * MulticastSocket and allocates and prepares the 4096-byte buffer. Every send goes through the
 * sender's single SendMessageTask. Its setMessage stamps the message, formats it into that buffer
 * and points its packet at the result, and its call() transmits the packet. Per-destination
 * success and error counts, the send totals and the logging counters are static, so every sender
 * in the JVM shares them, and a static registry maps keys to senders.
 */
package com.galtaren.is.common.comm.multicast;

import com.galtaren.is.common.comm.messaging.MessageId;
import com.galtaren.is.common.comm.messaging.MessagingBaseC;
import com.galtaren.is.common.comm.messaging.MessagingStatistics;
import com.galtaren.is.common.comm.messaging.MessagingUtilsC;
import com.galtaren.is.common.comm.messaging.ObjectMessage;
import com.galtaren.transport.multicast.MulticastConstantsC;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.MulticastSocket;
import java.util.Map;
import java.util.SortedMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

/**
 * This is the Multicast message sender.
 */
public class MulticastSenderC<T extends Serializable> extends MulticastMessagingBase implements MulticastSender<T> {

    /**
     * Frame layout in sendBuffer: bytes 0-12 hold the sent time, 13 and 18 hold delimiters, 14-17
     * the group address, the payload starts at 19 and one closing delimiter follows it.
     */
    private static Logger log = Logger.getLogger(MulticastSenderC.class);

    SortedMap<MessageId, ObjectMessage> senderMap;

    private static AtomicLong idCounter = new AtomicLong();

    // key destination value=success count
    protected static final Map<String, Integer> destinationsSuccessMap = new ConcurrentHashMap<String, Integer>();
    // key desintation value=error count
    protected static final Map<String, Integer> destinationsErrorMap = new ConcurrentHashMap<String, Integer>();

    /**
     * The socket and sendBuffer stay unset until init() runs.
     */
    public MulticastSenderC(String name, String group, int port) throws Exception {
        super(name, group, port);

    }

    // maintain localSender
    AtomicLong sendCounter = new AtomicLong();

    // maintain ststas counter.
    static AtomicLong statsCounter = new AtomicLong();

    // all senders counter

    static AtomicLong allSendCounter = new AtomicLong();

    /**
     * Counts send attempts across all senders; every 5000th attempt dumps both destination maps at
     * debug level.
     */
    static AtomicLong mapsCounter = new AtomicLong();

    static AtomicLong lastDebugLogTime = new AtomicLong();

    Thread ackTimeoutsThread;
    Thread acksHandlerThread;

    /**
     * Created together with the sender, so one task, its message, its length and its packet are
     * reused for every send this sender makes.
     */
    SendMessageTask task = new SendMessageTask();

    /**
     * Allocated once by init(); each formatted message overwrites it in place, so the packet
     * carries the most recently formatted frame.
     */
    byte[] sendBuffer;

    /**
     * Initialize the sender.
     */
    @Override
    public void init() throws Exception {
        // Marks the socket as owned by this sender, which is what lets close() release it.
        localSocket=true;
        try {
            // send from an available port
            socket = new MulticastSocket();

        } catch (IOException exc) {
            // On failure the socket stays null and init() still completes, so later sends fail
            // inside call() and are counted as errors.
            log.error("Error creating multicastSocket on port " + port + ": " + exc.getMessage(), exc);
            socket = null;
        }

        String messagePrefix = "Sender " + getName() + " total packets sent = ";
        // Starts a background printer that logs the shared all-senders total, prefixed with this
        // sender's name.
        MessagingUtilsC.createLogPrinterThread(log, messagePrefix, allSendCounter);

        sendBuffer = new byte[4096];
        // These delimiters stay in place for every send, because formatting only writes bytes
        // 0-12, 14-17, 19 onward and the closing delimiter.
        prepTransportBuffer(sendBuffer);

    }

    /**
     * Closes the socket.
     */
    @Override
    public void close() {
        // close socket

        if (localSocket && socket != null) {

            socket.close();
        }

    }

    /**
     * This mayBe used when we are sending a message constructed by other means and want to use multicast to send it.
     */
    @Override
    public void send() {
        // Re-sends whatever setMessage last formatted into sendBuffer; nothing is reformatted, so
        // the frame keeps the sent time stamped at that setMessage.
        task.call();
    }

    /**
     * This is used when we are creating the message from within; the payload is used as a String. the callable is
     * then used
     * 
     * @param message
     */
    public void send(T message) {

        // The payload is cast to String, placed in the task's ObjectMessage and formatted before
        // the send.
        task.setMessage((String) message);
        task.call();

    }

    @Override
    public void send(ObjectMessage<T> message) {

        // Stamps and formats the given message, then sends it; the task keeps this message for
        // later calls to send() with no argument.
        task.setMessage(message);
        task.call();

    }

    /**
     * override port value.
     * 
     * @param port
     */

    @Override
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Static registry shared by all senders; a later addSender with the same key replaces the
     * earlier entry.
     */
    static Map<Object, MulticastSender> senders = new ConcurrentHashMap<>();

    /**
     * Adds a multicast message sender
     * 
     * @param key used to retrieve sender.
     * @param multicastSender
     */
    public static void addSender(Object key, MulticastSender multicastSender) {

        senders.put(key, multicastSender);

    }

    /**
     * Gets the multicast sender registered for the key.
     * 
     * @param key key the sender was added with
     */
    public static MulticastSender getSender(Object key) {

        // For an unknown key this logs an error and returns null, so callers must check the
        // result.
        MulticastSender sender = senders.get(key);

        if (sender == null) {

            log.error("Unable to find MulticastSender for " + key);

        }

        return sender;

    }

    /**
     * Shared by all senders; only the first callOrig() send in the JVM logs its raw bytes.
     */
    static boolean firstTime = true;

    /**
     * Callable to send Multicast Messages.
     */
    class SendMessageTask implements Callable<String> {

        /**
         * The last message formatted; send() with no argument sends it again.
         */
        ObjectMessage message;

        /**
         * Built while the sender is constructed, before init() allocates sendBuffer, so setMessage
         * rebinds it with setData and sets the destination address and port.
         */
        DatagramPacket packet = new DatagramPacket(sendBuffer, 0, receiverAddress, port);

        /**
         * Frame length returned by formatMessageForTransport: 19 header bytes, then the payload,
         * then one closing delimiter.
         */
        int length;

        SendMessageTask() {
            super();
        }

        SendMessageTask(ObjectMessage message) {
            super();
            this.setMessage(message);

        }

        SendMessageTask(String message) {
            super();
            this.setMessage(message);
        }

        public ObjectMessage getMessage() {
            return message;
        }

        public void setMessage(String strMessage) {
            // The first String creates an ObjectMessage. Later Strings reuse that same object and
            // only replace its payload, so anything holding the earlier message sees the new
            // payload.
            if (message == null) {
                this.setMessage(new ObjectMessage(strMessage));
            } else {
                message.setMessage(strMessage);
                this.setMessage(message);
            }
        }

        public void setMessage(ObjectMessage message) {
            // The sent time is set before formatting, so this timestamp is what lands in bytes
            // 0-12 of the frame.
            message.setSent(System.currentTimeMillis());
            message.setReceiverAddress(getReceiverName());
            message.setReceiverPort(getPort());
            this.message = message;

            byte[] b= new byte[0];

            // Rewrites the shared sendBuffer in place. The packet then gets the same array with
            // the new length, so only length bytes are sent; for example, a 5-byte payload gives a
            // length of 25.
            length =formatMessageForTransport(sendBuffer,message);
            packet.setData(sendBuffer);
            packet.setLength(length);
            packet.setAddress(receiverAddress);
            packet.setPort(getPort());


        }

        @Override
        public String call() {
            // Used only to time failures for the SenderError statistic.
            long startTime = System.currentTimeMillis();
            try {

                long priorValue = allSendCounter.get();

                // A skip count below 2 logs every send. With a skip count of 100, only sends made
                // when the shared total is 0, 100, 200 and so on are logged.
                if (((MessagingBaseC.DEBUG_LOG_SKIP_COUNT < 2) || (priorValue % MessagingBaseC.DEBUG_LOG_SKIP_COUNT == 0))
                        && log.isDebugEnabled()) {
                    log.debug("Sending message: of length " + length + " to receiver=" + receiverAddress.toString()
                            + ":" + port + "(Total Messages Sent (this sender)=" + sendCounter.get() + " (all senders)=" + priorValue + ")" + " ["
                            + message + "]");

                }

                // Any exception here, including the one from a null socket after a failed init(),
                // goes to the catch below and is counted as an error.
                socket.send(packet);

                allSendCounter.getAndIncrement();
                sendCounter.getAndIncrement();

                // Counts successes per destination key; the first success for a key stores 1.
                Integer numPriorSuccesses = destinationsSuccessMap.get(getLocalMapKey());

                destinationsSuccessMap.put(getLocalMapKey(), numPriorSuccesses != null ? numPriorSuccesses.intValue() + 1 : 1);

                if (((MessagingBaseC.DEBUG_LOG_SKIP_COUNT < 2) || MessagingUtilsC.isLogPrintInterval(allSendCounter.get()))
                        && log.isDebugEnabled()) {
                    log.debug("Sent message: with size=" + length + " to receiver=" + receiverAddress.toString() + ":"
                            + port + " (Total Messages Sent (this sender=" + sendCounter.get() + ") (all senders="
                            + allSendCounter.get() + ") ) [" + message + "]");

                }

                return "completed";

            } catch (Exception e) {
                addStat(MessagingStatistics.StatsNames.SenderError, System.currentTimeMillis() - startTime);

                Integer numPriorErrors = destinationsErrorMap.get(getLocalMapKey());

                destinationsErrorMap.put(getLocalMapKey(), numPriorErrors != null ? numPriorErrors.intValue() + 1 : 1);

                log.error("Exception in running sendMessage", e);

                // The socket stays open, so later sends on this sender can still succeed.

                return "failed";
            } finally {

                // Runs after every attempt, whether it succeeded or failed. The stats line is
                // logged every DEBUG_LOG_STATS_SKIP_COUNT attempts, or on each attempt when that
                // count is below 2.
                long priorVal = statsCounter.getAndIncrement();
                int mapSize = 0;

                if ((MessagingBaseC.DEBUG_LOG_STATS_SKIP_COUNT < 2)
                        || (priorVal % MessagingBaseC.DEBUG_LOG_STATS_SKIP_COUNT == 0)) {

                    log.info("STATS: " + getStatistics().toString());

                }

                if (mapsCounter.incrementAndGet() % 5000 == 0) {

                    if (((mapSize = destinationsSuccessMap.size()) > 0) && log.isDebugEnabled()) {
                        log.debug("SUCCESSES MAP: size=" + mapSize + " : " + destinationsSuccessMap.toString());
                    }

                    if (((mapSize = destinationsErrorMap.size()) > 0) && log.isDebugEnabled()) {
                        log.debug("ERRORS MAP: size=" + mapSize + ": " + destinationsErrorMap.toString());
                    }

                }

            }

        }

        /**
         * Creates the datagram packet and sends it to the receiver using the internal socket
         */
        public String callOrig() {

            long startTime = System.currentTimeMillis();

            // Unlike call(), this path rejects a missing message or message id up front and
            // records SenderInitError without touching the socket.
            if ((message == null) || (message.getMessageId() == null)) {

                log.error("SenderTask is requested to send null message or null messageId: " + message);

                addStat(MessagingStatistics.StatsNames.SenderInitError, System.currentTimeMillis() - startTime);

                return "failed";

            } else {
                try {

                    message.setSent(System.currentTimeMillis());
                    byte[] b;

                    // With serialization on, the whole ObjectMessage is sent as its serialized
                    // bytes. Otherwise the message is formatted into sendBuffer, its payload is
                    // replaced by the resulting frame length, and the ISO-8859-1 text of that
                    // payload is sent.
                    if (MulticastConstantsC.DO_SERIALIZATION) {
                        b = MessagingUtilsC.serialize(message);
                    } else {

                        message.setMessage(Integer.valueOf(formatMessageForTransport(sendBuffer,message)));
                        b = message.getMessage().toString().getBytes("ISO-8859-1");

                    }

                    if (firstTime) {
                        if (log.isDebugEnabled()) {
                            log.debug("Sending message bytes (length=" + b.length + ") : [" + b + "]");
                        }
                        firstTime = false;
                    }

                    long priorValue = allSendCounter.get();

                    if (((MessagingBaseC.DEBUG_LOG_SKIP_COUNT < 2) || (priorValue % MessagingBaseC.DEBUG_LOG_SKIP_COUNT == 0))
                            && log.isDebugEnabled()) {
                        log.debug("Sending message: of length " + b.length + " to receiver=" + receiverAddress.toString()
                                + ":" + port + "(Total Messages Sent (this sender)=" + sendCounter.get() + " (all senders)=" + priorValue + ")" + " ["
                                + message + "]");

                    }

                    // Builds a fresh packet for each send instead of reusing the task's packet.
                    DatagramPacket packet = new DatagramPacket(b, b.length, receiverAddress, port);
                    socket.send(packet);

                    allSendCounter.getAndIncrement();

                    if (((MessagingBaseC.DEBUG_LOG_SKIP_COUNT < 2) || (allSendCounter.get()) % MessagingBaseC.DEBUG_LOG_SKIP_COUNT == 0)
                            && log.isDebugEnabled()) {
                        log.debug("Sent message: with size=" + b.length + " to receiver=" + receiverAddress.toString() + ":"
                                + getPort() + " (Total Messages Sent (this sender=" + sendCounter.get() + ") (all senders="
                                + allSendCounter.get() + ") ) [" + message + "]");

                        log.debug("Addr=" + b[15] + " " + b[16] + " " + b[17] + " " + b[18]);

                    }

                    return "completed";

                } catch (Exception e) {
                    addStat(MessagingStatistics.StatsNames.SenderError, System.currentTimeMillis() - startTime);

                    Integer numPriorErrors = destinationsErrorMap.get(getLocalMapKey());

                    destinationsErrorMap.put(getLocalMapKey(), numPriorErrors != null ? numPriorErrors.intValue() + 1 : 1);

                    log.error("Exception in running sendMessage", e);

                    // This path closes the socket on failure, so later sends on this sender fail
                    // until a new socket is opened.
                    close();

                    return "failed";
                } finally {

                    long priorVal = statsCounter.getAndIncrement();
                    int mapSize = 0;

                    if ((MessagingBaseC.DEBUG_LOG_STATS_SKIP_COUNT < 2)
                            || (priorVal % MessagingBaseC.DEBUG_LOG_STATS_SKIP_COUNT == 0)) {

                        log.info("STATS: " + getStatistics().toString());

                    }

                    if (mapsCounter.incrementAndGet() % 5000 == 0) {

                        if (((mapSize = destinationsSuccessMap.size()) > 0) && log.isDebugEnabled()) {
                            log.debug("SUCCESSES MAP: size=" + mapSize + " : " + destinationsSuccessMap.toString());
                        }

                        if (((mapSize = destinationsErrorMap.size()) > 0) && log.isDebugEnabled()) {
                            log.debug("ERRORS MAP: size=" + mapSize + ": " + destinationsErrorMap.toString());
                        }

                    }

                }

            }
        }

        // close the local multicast socket
        private void close() {

            // Only a socket this sender opened is closed; a failure while closing is logged and
            // not rethrown.
            if (localSocket) {
                try {
                    socket.close();
                } catch (Exception e) {
                    log.error("Error closing socket", e);
                }

            }

        }
    }

    /**
     * Writes only the delimiter bytes that never change between messages, so it needs to run once
     * per buffer before any formatting. The buffer must hold at least 19 bytes.
     */
    protected static void prepTransportBuffer(byte[] b){

        //set the delimeter.

        b[13]=MulticastConstantsC.DELIMITER;
        b[13]=MulticastConstantsC.DELIMITER;
        b[18]=MulticastConstantsC.DELIMITER;

    }

    /**
     * Returns the number of frame bytes written into b.
     */
    public int formatMessageForTransport(byte[] b, ObjectMessage<T> message) {

        // sent timestamp occupies the first 13 bytes
        System.arraycopy((""+message.getSent()).getBytes(),0,b,0,13);
        // the group address occupies bytes 14-17, so receivers sharing a port can tell their messages apart
        System.arraycopy(receiverAddress.getAddress(),0,b,14,4);

        // Stays empty if encoding fails, so the frame is then sent with no payload.
        byte[] mbytes= new byte[0];
        try {
            mbytes = message.getMessage().toString().getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
           log.error("Unable to encode the message payload using ISO-8859-1",e);
        }

        // The payload must fit after the 19 header bytes and leave room for the closing delimiter.
        // In the 4096-byte sendBuffer that allows at most 4076 bytes; anything longer makes
        // arraycopy throw.
        System.arraycopy(mbytes,0,b,19,mbytes.length);

        // Example: the payload "hello" is 5 bytes, so length is 19 + 5 + 1 = 25 and the closing
        // delimiter goes at index 24.
        int length=19+mbytes.length+1;
        b[length-1]=MulticastConstantsC.DELIMITER; //delimiter

        if(log.isDebugEnabled())
            log.debug("byte array is "+new String(b,0,length));

        return length;

    }

}
