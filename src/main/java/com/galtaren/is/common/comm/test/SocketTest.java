/*
 * Runs a TCP send/receive test over nThreads pairs. Receiver i listens on port 6000 + i through an
 * NIO selector. Sender i sends nLoops Java-serialized DatagramMessage objects to the same port on
 * receiver.hostname, opening a new connection for each message. A CyclicBarrier sized to the
 * active sides holds every receiver and sender until all have arrived. Each receiver collects what
 * it decodes into a log string that it returns from its Future. After a fixed wait, runTests sets
 * the shared shutdown flag, waits for each receiver's log and traces it.
 */
package com.galtaren.is.common.comm.test;

import com.galtaren.is.common.comm.messaging.MessagingUtilsC;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;


/**
 * Serializable because the message classes below are non-static inner classes, so serializing one
 * also writes its enclosing SocketTest. Fields marked transient are left out of that stream.
 */
public class SocketTest implements Serializable {

    final transient int nThreads;
    final transient int nLoops;

    transient Modes mode;

    static transient Logger log = Logger.getLogger(SocketTest.class);

    /**
     * Not transient, so it is written inside every serialized message. Each receiver loop also
     * reads it as its stop signal.
     */
    final AtomicBoolean shutdown = new AtomicBoolean();
    static AtomicInteger loggerCount = new AtomicInteger();

    private String senderHost;
    private String receiverHost;

    /**
     * Sets one thread and one loop but leaves mode null. runTests dereferences mode, so it needs a
     * mode set through the three-argument constructor.
     */
    public SocketTest() {
        nThreads = 1;
        nLoops = 1;
    }

    /**
     * Both makes isSender and isReceiver true, so a single process runs both sides against itself.
     */
    public enum Modes {
        Sender, Receiver, Both;

        public boolean isSender() {
            return this.equals(Sender) || this.equals(Both);
        }

        public boolean isReceiver() {
            return this.equals(Receiver) || this.equals(Both);
        }
    }

    public SocketTest(int nThreads, int nLoops, Modes mode) {
        this.mode = mode;
        this.nThreads = nThreads;
        this.nLoops = nLoops;
    }

    /**
     * Takes a thread count, a loop count and an optional mode name. The mode name must match a
     * Modes constant exactly for valueOf to accept it; Both is the default.
     */
    public static void main(String args[]) throws Exception {
        if (args.length < 2) {
            trace("Usage: NioTest <nThreads> <nLoops> [Sender|Receiver|Both]");
            System.exit(1);
        }
        Modes mode = (args.length >= 3) ? Modes.valueOf(args[2]) : Modes.Both;

        SocketTest test = new SocketTest(Integer.parseInt(args[0]), Integer.parseInt(args[1]), mode);
        test.runTests();
    }


    /**
     * Shared by every MessageId in the JVM, so ids count up from 0 across all sender threads.
     */
    static private transient AtomicLong idCounter = new AtomicLong();

    /**
     * Non-static inner class, so each instance holds a reference to its SocketTest, and that
     * reference is serialized with it.
     */
    class MessageId implements Serializable {
        private String id;

        public MessageId() {
            setId("" + idCounter.getAndIncrement());
        }

        MessageId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

    }

    /**
     * Wraps a payload with an id and a timestamp taken when the object is built. compareTo orders
     * messages by that timestamp.
     */
    class DatagramMessage<T extends Serializable> implements
            Comparable<DatagramMessage>, Serializable {

        private MessageId messageId;
        private Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        private T message;

        public DatagramMessage() {
        }

        DatagramMessage(MessageId messageId, T message) {
            this.messageId = messageId;
            this.message = message;
        }

        DatagramMessage(T message) {
            this.messageId = new MessageId();
            this.message = message;
        }

        public Object getMessage() {
            return message;
        }

        public void setMessage(T message) {
            this.message = message;
        }

        public MessageId getMessageId() {
            return messageId;
        }

        public void setMessageId(MessageId messageId) {
            this.messageId = messageId;
        }

        public Timestamp getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(Timestamp timestamp) {
            this.timestamp = timestamp;
        }

        /**
         * Apart from the same instance, messages compare by timestamp, so two created in the same
         * millisecond compare as equal.
         */
        @Override
        public int compareTo(DatagramMessage o) {
            if (o == this) {
                return 0;
            }
            return this.timestamp.compareTo(o.getTimestamp());
        }

        @Override
        public String toString() {
            return "ID=" + this.getMessageId().getId() + " message=["
                    + this.getMessage() + "]";
        }
    }

    /**
     * Counts sends across all SendMessageTask instances of this SocketTest.
     */
    transient AtomicLong sendCounter = new AtomicLong();

    /**
     * Sends one message over a connection of its own and then closes it. The connection goes to
     * receiver; port appears only in the trace text.
     */
    class SendMessageTask implements Callable<String> {
        DatagramMessage message;
        InetSocketAddress receiver;
        int port;

        SendMessageTask(InetSocketAddress receiver, int port,
                        DatagramMessage message) {
            this.message = message;
            this.receiver = receiver;
            this.port = port;
        }

        public String call() {
            SocketChannel channel = null;

            // If the open fails, channel stays null. The write below then throws inside the next
            // try, and call returns "failed" instead of throwing.
            try {
                channel = SocketChannel.open(receiver);
            } catch (Exception e) {
                log.error("Error opening inetaddress", e);
            }

            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream(16484);
                ObjectOutputStream oos = new ObjectOutputStream(bos);
                oos.writeObject(message);
                byte[] msgByteArray = bos.toByteArray();
                // x % 1 is 0 for every x, so each send is traced both before and after the write.
                if (sendCounter.get() % 1 == 0) {
                    trace("Sending message: [" + message + "]" + " to " + receiver + ":" + port);
                }

                // The buffer is sized to the serialized bytes exactly. The channel from
                // SocketChannel.open is in blocking mode, so one write sends the whole buffer.
                ByteBuffer buffer = ByteBuffer.allocate(bos.size());
                buffer.put(bos.toByteArray());
                buffer.flip();
                channel.write(buffer);

                if (sendCounter.getAndIncrement() % 1 == 0) {
                    trace("Sent message: [" + message + "]");
                }
                return "completed";
            } catch (Exception e) {
                trace("Exception in running sendMessage: " + MessagingUtilsC.formatStackTrace(e));
            } finally {
                // Closing after one message matches the receiver, which serves each connection for
                // a single read.
                closeQuietly(channel);
            }
            return "failed";
        }
    }


    public void runTests() throws InterruptedException, ExecutionException,
            TimeoutException, IOException {

        // Host names come from system properties and fall back to localhost. Only receiverHost is
        // used to connect.
        senderHost = System.getProperty("sender.hostname");
        senderHost = (senderHost == null) ? "localhost" : senderHost;

        receiverHost = System.getProperty("receiver.hostname");
        receiverHost = (receiverHost == null) ? "localhost" : receiverHost;

        // Fixed pools and an unbounded queue mean rejection happens only after shutdown. Each
        // receiver holds its thread until shutdown, so the receiver pool has at least nThreads
        // threads and every receiver reaches the barrier.
        ThreadPoolExecutor sendersExec = new ThreadPoolExecutor(20, 20, 60L,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                Executors.defaultThreadFactory(),
                new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable r,
                                                  ThreadPoolExecutor executor) {
                        trace("ERROR: Senders Execution rejected !");
                    }
                });

        ThreadPoolExecutor receiversExec = new ThreadPoolExecutor(Math.max(20, nThreads), Math.max(20, nThreads), 60L,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                Executors.defaultThreadFactory(),
                new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable r,
                                                  ThreadPoolExecutor executor) {
                        trace("ERROR: Receivers Execution rejected !");
                    }
                });


        Queue<Thread> senderThreads = new ConcurrentLinkedQueue<Thread>();
        // The anonymous Callables use identity equality, so the HashSet keeps every task. The
        // order in which they are submitted is not their creation order.
        Collection<Callable<String>> receiverTasks = new HashSet<Callable<String>>();
        Collection<Runnable> senderRunnableTasks = new HashSet<Runnable>();


        // Every active receiver and sender calls await once, so there are nThreads parties per
        // side. For example, nThreads = 3 in Both mode gives 6 parties.
        final CyclicBarrier cb = new CyclicBarrier(nThreads * (mode == Modes.Both ? 2 : 1));


        // Senders connect to receiver.hostname, localhost by default.
        String receiver = receiverHost;

        for (int i = 0; i < nThreads; i++) {

            final int threadNum = i;
            // Receiver i and sender i meet on the same port, so nThreads = 3 uses ports 6000, 6001
            // and 6002.
            final int port = 6000 + threadNum;

            // Create receivers
            if (mode.isReceiver()) {
                receiverTasks.add(new Callable<String>() {
                    public String call() throws Exception {
                        boolean initError = false;
                        final int rport = port;

                        ServerSocketChannel serverSocketChannel = null;
                        Selector selector = Selector.open();
                        // Log of what this receiver decoded; it is returned as the task's result.
                        StringBuilder sb = new StringBuilder("Start: " + System.nanoTime());
                        trace("Thread-" + threadNum + "Receiver is waiting at the barrier");

                        try {
                            serverSocketChannel = ServerSocketChannel.open();
                            serverSocketChannel.socket().bind(
                                    new InetSocketAddress(rport));
                            serverSocketChannel.configureBlocking(false);
                            serverSocketChannel.register(selector, SelectionKey.OP_ACCEPT);

                            log.info("Opened serverSocketChannel on " + rport);
                        } catch (IOException e) {
                            log.error("Error opening serverSocket", e);
                            initError = true;
                            // Awaiting even after a bind failure keeps the party count met, so the
                            // other threads are released. This receiver then skips its loop and
                            // returns its log.
                            cb.await();
                        }


                        if (!initError) {
                            cb.await();
                            int counter = 0;

                            SocketChannel client = null;
                            while (!shutdown.get()) {
                                try {
                                    trace("Receiving msg ...");
                                    try {
                                        // bounded, so that the loop sees the shutdown flag
                                        selector.select(1000);
                                        Set<SelectionKey> keys = selector.selectedKeys();
                                        Iterator<SelectionKey> iter = keys.iterator();
                                        while (iter.hasNext()) {
                                            SelectionKey key = iter.next();
                                            if (key.isAcceptable()) {
                                                ServerSocketChannel server = (ServerSocketChannel) key.channel();
                                                if (client != null) {
                                                    client.close();
                                                }
                                                // A non-blocking accept returns null when no
                                                // connection is pending.
                                                client = server.accept();
                                                if (client == null) {
                                                    trace("Null client socket");
                                                    Thread.sleep(10);
                                                    continue;
                                                }
                                                client.configureBlocking(false);
                                                // The client shares this selector, so its data is
                                                // read in a later pass through the readable branch
                                                // below.
                                                client.register(selector, SelectionKey.OP_READ | SelectionKey.OP_WRITE);
                                                trace("serverSocketChannel: Received client connection");
                                                // kept open until its message has been read
                                                client = null;
                                            } else if (key.isReadable()) {
                                                client = (SocketChannel) key.channel();

                                                trace("serverSocketChannel: reading client data");
                                                // Each connection gets a single read of at most 1024
                                                // bytes, so a message must arrive within that read
                                                // to be decoded.
                                                ByteBuffer b = ByteBuffer.allocate(1024);
                                                b.clear();
                                                int numRead = client.read(b);
                                                trace("Read " + numRead + " bytes");
                                                if (numRead > 0) {
                                                    b.flip();
                                                    // The stream covers the whole backing array.
                                                    // readObject decodes the first object, and the zero
                                                    // bytes after it are not used.
                                                    ByteArrayInputStream bis = new ByteArrayInputStream(b.array());
                                                    // Class names are checked by openMessageStream
                                                    // before any class is resolved.
                                                    ObjectInputStream ois = openMessageStream(bis);
                                                    DatagramMessage message = (DatagramMessage) ois.readObject();

                                                    counter++;


                                                    if (counter % 1 == 0) {
                                                        sb.append("\n" + new Date() + " Received message: [" + message.getMessage() + "]");
                                                        trace("Receiver got message: " + message);
                                                    }
                                                }
                                            }
                                        }
                                        Thread.sleep(10);
                                    } catch (SocketTimeoutException se) {
                                        trace("Receiver socketTimeout (OK..)");
                                    } finally {
                                        // Closing the client after the pass that read it also
                                        // cancels its key. Each connection is therefore served for
                                        // one read, matching the sender's one message per connection.
                                        if (client != null) {
                                            client.close();
                                        }
                                    }

                                } catch (Exception e) {
                                    // Any other failure in a pass, such as a rejected class or a
                                    // cast error, is traced and the loop goes on.
                                    trace("Error receiving data: " + MessagingUtilsC.formatStackTrace(e));
                                }
                            }
                        }

                        // Reached on shutdown or after a bind failure. It closes the selector and
                        // the listening socket before returning the log.
                        selector.close();
                        if (serverSocketChannel != null) {
                            serverSocketChannel.close();
                        }
                        trace("ReceiverThread-" + threadNum + " has completed");
                        return sb.toString();
                    }
                });
            }

            // Create senders
            if (mode.isSender()) {
                // Each sender is a plain thread started right away, not a pool task. The
                // connection it opens first is held until the thread ends, while every message
                // goes over a new connection made by SendMessageTask.
                Thread senderTasksThread = new Thread(new Runnable() {

                    InetSocketAddress addr = null;

                    public void run() {
                        SocketChannel channel = null;
                        try {
                            trace("Thread-" + threadNum + " is waiting at the barrier");
                            trace("Sender Connecting to " + receiver + ":" + port);
                            // addr is assigned before the open, so the message tasks still have
                            // the address if this first connect fails.
                            addr = new InetSocketAddress(receiver, port);
                            channel = SocketChannel.open(addr);
                        } catch (Exception e) {
                            log.error("Error opening channel to " + receiver + ":" + port, e);
                        }

                        try {
                            // Blocks until every party of the barrier has arrived. In Both mode
                            // this includes all receivers, and each of them has tried to bind its
                            // port first.
                            cb.await();
                            Thread.sleep(50);

                            CountDownLatch loopsLatch = new CountDownLatch(nLoops);
                            for (int i = 0; i < nLoops; i++) {
                                String msg = "Thread-" + threadNum + " Loop-" + i + ": Hello!";

                                DatagramMessage message = new DatagramMessage(msg);
                                Callable<String> task = new SendMessageTask(addr, port, message);

                                // Runs on this thread, so one sender's messages go out one at a
                                // time in loop order. call catches its own failures and returns a
                                // status string.
                                task.call();
                                loopsLatch.countDown();
                            }
                            trace("SenderThread-" + threadNum + " has " + ((loopsLatch.getCount() == 0) ? "completed" : " timed out"));
                        } catch (Exception e) {
                            trace("Error in senderTasksThread.run(): " + MessagingUtilsC.formatStackTrace(e));
                        } finally {
                            closeQuietly(channel);
                        }
                    }
                });
                senderTasksThread.start();
            }
        }


        List<Future<String>> senderResults = new ArrayList<Future<String>>();
        List<Future<String>> receiverResults = new ArrayList<Future<String>>();

        try {
            // Receivers are submitted only here, after every sender thread is already running. In
            // Both mode the senders block at the barrier until the receivers arrive.
            for (Callable<String> task : receiverTasks) {
                receiverResults.add(receiversExec.submit(task));
            }

            // Run all the threads we've built above
            Thread.sleep(50);
            for (Thread t : senderThreads) {
                t.start();
            }
        } catch (Exception e) {
            trace(MessagingUtilsC.formatStackTrace(e));
        }

        // check the results of the senders
        int i = 0;
        for (Future<String> task : senderResults) {
            try {
                trace("SenderResult[" + i++ + "]=" + task.get());
            } catch (Exception e) {
                trace("SenderResult[" + i++ + "] threw exception: " + MessagingUtilsC.formatStackTrace(e));
            }
        }

        // Fixed wait of 20 s plus one millisecond per message before stopping. For example, 4
        // threads and 500 loops wait 20000 + 2000 ms = 22 s.
        Thread.sleep(20000);
        Thread.sleep(nThreads * nLoops);
        sendersExec.shutdown();
        // After this, each receiver leaves its loop within about one select timeout, and its
        // Future completes.
        shutdown.set(true);

        trace("*****************************************************");
        trace("*****************************************************");
        trace("*****************************************************");

        // get blocks until each receiver returns its log. i carries on from the sender numbering.
        for (Future<String> task : receiverResults) {
            try {
                trace("ReceiverResult[" + i++ + "]=" + task.get());
            } catch (Exception e) {
                trace("ReceiverResult[" + i++ + "] threw exception: " + MessagingUtilsC.formatStackTrace(e));
            }
        }

        receiversExec.shutdown();

        Thread.currentThread();
        Thread.sleep(2000);

    }

    static transient Queue<String> bufferedMsg = new ConcurrentLinkedQueue<String>();

    /**
     * Only SocketTest and its nested classes, String, Timestamp, Date and AtomicBoolean may be
     * resolved. Date is the superclass of Timestamp, and AtomicBoolean is the type of the
     * enclosing SocketTest's non-transient shutdown field. Any other class name makes readObject
     * throw InvalidClassException before that class is loaded.
     */
    private static ObjectInputStream openMessageStream(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                String outer = SocketTest.class.getName();
                if (!(name.equals(outer) || name.startsWith(outer + "$")
                        || name.equals(String.class.getName())
                        || name.equals(Timestamp.class.getName())
                        || name.equals(Date.class.getName())
                        || name.equals(AtomicBoolean.class.getName()))) {
                    throw new InvalidClassException(name, "Unexpected class in message stream");
                }
                return super.resolveClass(desc);
            }
        };
    }

    /**
     * Null is ignored, and an IOException is logged rather than thrown, so this can run in a
     * finally block without replacing an earlier exception.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            log.error("Error closing channel", e);
        }
    }

    /**
     * Prefixes ERROR, appends the formatted stack trace, then logs through the one-argument trace.
     */
    static void trace(String msg, Exception e) {
        trace("ERROR: " + msg + ": " + MessagingUtilsC.formatStackTrace(e));
    }

    /**
     * Logs at info level with the current date in front.
     */
    static public void trace(String msg) {
        log.info(new Date() + ":  " + msg);
    }

}
