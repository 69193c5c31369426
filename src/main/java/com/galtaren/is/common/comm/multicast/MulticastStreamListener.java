package com.galtaren.is.common.comm.multicast;

import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;
import com.galtaren.pool.bytes.ByteBufferMemoryManager;
import com.galtaren.transport.multicast.configuration.MulticastConfigurationFactory;
import com.galtaren.transport.multicast.configuration.MulticastMBean;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.util.HashSet;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * {@link MulticastStreamListener} is a Runnable task. It listens for messages on a multicast socket.
 * 
 * The port, and hence, the multicast socket needs to be passed in the constructor.
 * 
 * Once the socket is bound, joinGroup may be called on the socket.
 * 
 */
public class MulticastStreamListener implements Runnable {

    protected Log log = null;

    final int port;
    
    final int maxPacketSize;
    /**
     * Socket used to get messages from publishers
     */
    MulticastSocket mcastSocket = null;

    /**
     * InetAddresses joined by this MulticastSocket.
     */
    HashSet listenerInetAddresses = new HashSet();
    
    /**
     * The listener is shutdown once a shutdown request has been received.
     */
    volatile boolean isShutdown = false;

    /**
     * Lock used to synchronize shutdown requests
     */
    private Lock lock = new ReentrantLock();

    /**
     * Shutdown calls wait on this condition
     */
    private Condition shutdownCondition = lock.newCondition();

    /**
     * This {@link MulticastMessageHandler} handles all messages received by the listener.
     */
    private MulticastMessageHandler messageHandler;

    /**
     * The thread executing the listener.
     */
    private Thread receiverThread = null;
    
    private ByteBufferMemoryManager memoryManager;
    
    private static MulticastMBean multicastMBean = MulticastConfigurationFactory.getInstance().getMulticastMBean();
    
    /**
     * Run cooperative lock relinquish timer every 5 seconds by default
     */
    private static int cooperativeLockRelinquishTimer = 5000;
    
    public static int SOCKET_TIMEOUT = 30000;

    /**
     * Constructs a {@link MulticastStreamListener} with the specified port and the maximum packet size.
     * 
     * @param port
     * @param maxPacketSize
     */
    public MulticastStreamListener(int port, int maxPacketSize) {
        this.port = port;
        this.maxPacketSize = maxPacketSize;

        StringBuilder builder = new StringBuilder();
        builder.append(this.getClass().getName()).append(".port_").append(port);

        // The logger is named per port, so each listener's output can be told apart.
        log = LogFactory.getLog(builder.toString());

        memoryManager = new ByteBufferMemoryManager(port, maxPacketSize, multicastMBean.getByteBufferMemoryManagerNumBuffers());
        // Both values are static, so every new listener overwrites them for all listeners. The
        // coop timer is read on each loop pass, while SOCKET_TIMEOUT only affects sockets opened
        // afterwards.
        cooperativeLockRelinquishTimer = multicastMBean.getCooperativeLockRelinquishControlTimer();
        SOCKET_TIMEOUT = multicastMBean.getMulticastSocketTimeout();
        log.info("Initializing Multicast listener with: Num memMgr Buffers=" + multicastMBean.getByteBufferMemoryManagerNumBuffers()+ ", coop-timer="+cooperativeLockRelinquishTimer+", socket timeout="+SOCKET_TIMEOUT);
    }

    /**
     * @return the port
     */
    public int getPort() {
        return port;
    }

    /**
     * @return the messageHandler
     */
    public MulticastMessageHandler getMessageHandler() {
        return messageHandler;
    }

    /**
     * @param messageHandler the messageHandler to set
     */
    public void setMessageHandler(MulticastMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    /**
     * Shuts down the listener.
     * 
     * Note that shutdown may block for upto SOCKET_TIMEOUT for the already-started blocking reads to complete.
     */
    public void shutdown() {
        log.info("Request to SHUTDOWN multicast socket on port: " + port);

        lock.lock(); // Block until condition holds
        try {

            // Closing the socket makes a blocked receive() throw, so run() leaves its loop.
            // await() then releases the lock until run() signals after the handler has shut down.
            if (mcastSocket == null) {
                return;
            }
            isShutdown = true;

            // interrupt the socket

            mcastSocket.close(); // this method is threadsafe and provides for cancellation if a blocking call is not
                                 // pending.

            // wait for the thread to die
            try {
                shutdownCondition.await();
            } catch (InterruptedException e) {
            }

        } finally {
            lock.unlock(); // Unlock
        }

    }

    /**
     * starts the receiver: <br>
     * <br>
     * start a multicast io socket listener on the port (caution - this listener can only handle data that is sent to
     * this port).
     * 
     * @throws IOException
     */
    public synchronized void start() throws IOException {

        try {

            // Only a call made while no socket exists opens one and starts a thread. Otherwise
            // start() does nothing.
            if (mcastSocket == null) { // first time

                mcastSocket = new MulticastSocket(port);
                mcastSocket.setSoTimeout(SOCKET_TIMEOUT);
                mcastSocket.setReuseAddress(true);
                // after a shutdown, the new socket joins again the groups joined before
                for (Object group : listenerInetAddresses) {
                    mcastSocket.joinGroup((InetAddress) group);
                }
                isShutdown = false;
                // messageHandler must be set before this, since run() calls it without a null
                // check.
                receiverThread = new Thread(this, "Mcast:" + port);
                receiverThread.start();
                log.info("Creating Multicast listener fort port : " + port + " first time");
            }

        } catch (IOException e) {
            // Failure is logged, not thrown. With no socket, joinGroup does nothing and start()
            // may be retried.
            mcastSocket = null;
            log.error("Could not create multicast socket on port: " + port + " due to: " + e.getMessage(), e);
        }

    }

    public boolean isGroupJoined(InetAddress group) {
        return listenerInetAddresses.contains(group);
    }
    /**
     * Adds the specified multicast group to this multicast socket.
     * 
     * @param group
     * @throws IOException
     */
    public void joinGroup(InetAddress group) throws IOException {
        // The group is recorded only after the socket has joined it.
        if (mcastSocket != null) {
            mcastSocket.joinGroup(group);
            listenerInetAddresses.add(group);
        }
    }

    /**
     * Removes the specified multicast group from this multicast socket.
     * 
     * @param group
     * @throws IOException
     */
    public void leaveGroup(InetAddress group) throws IOException {
        // Removed from the set first, so the set is updated even with no socket or when leaveGroup
        // throws.
        listenerInetAddresses.remove(group);
        if (mcastSocket != null) {
            mcastSocket.leaveGroup(group);
        }
    }

    /**
     * Listens for messages on the multicast socket.
     */
    @Override
    public void run() {
        boolean isTimer = false;
        long prevTimerTime = System.currentTimeMillis();
        // One packet object is reused. Each pass points it at a fresh pooled buffer.
        DatagramPacket packet = new DatagramPacket(new byte[] {}, 0);

        while (!isShutdown) // once a shutdown request comes in, this will terminate
        {
            ByteBufferMemoryManager.ManagedByteBuffer managedBuff = null;
            try {
                // Timer events run on this thread between receives, so they never overlap message
                // handling.
                if (isTimer) {
                    isTimer = false;
                    prevTimerTime = System.currentTimeMillis();
                    messageHandler.handleTimerEvent();
                }
                managedBuff = memoryManager.getNextBuffer(); 
                packet.setData(managedBuff.array(), managedBuff.offset(), managedBuff.size());
                // Blocks for at most SOCKET_TIMEOUT. A datagram longer than the buffer is
                // truncated to it.
                mcastSocket.receive(packet);
                managedBuff.setLength(packet.getLength());
                messageHandler.handleMessage(managedBuff);
                // Example: with a 5000 ms timer and a 30000 ms socket timeout, a busy socket gets
                // a timer event about every 5 s. An idle one gets it only when a receive times
                // out, every 30 s.
                if ((System.currentTimeMillis() - prevTimerTime) >= cooperativeLockRelinquishTimer) {
                    isTimer = true;
                }
                // The buffer now belongs to the handler. Clearing the reference keeps the catch
                // blocks from returning it to the pool.
                managedBuff = null;
            } catch (SocketTimeoutException e) {
                isTimer = true;
                if (managedBuff != null) {
                    managedBuff.returnBuffer();
                }
            } catch (IOException e) {
                // Dont want to log an error irrespective if this exception was expected due to shutdown or due to
                // a legit IOException. If caused due to shutdown, we could expect an exception if network related
                // exceptions occur or if isShutdown which will cause the socket to be closed.
                if (!isShutdown) {
                    log.error("Exception due to: " + e.getMessage(), e);
                } else {
                    log.warn("Exception due to: " + e.getMessage());
                }
                if (managedBuff != null) {
                    managedBuff.returnBuffer();
                }
            } catch (Exception e) {
                log.error("Exception caught while multicastStreamListener-run: " + e.getMessage(), e);
                if (managedBuff != null) {
                    managedBuff.returnBuffer();
                }
            }
        }
        // One last timer event before the handler is shut down.
        messageHandler.handleTimerEvent();
        messageHandler.shutdown();

        log.warn("SHUTDOWN Multicast Socket on port: " + port);

        lock.lock(); // Block until condition holds

        try {

            // Wakes shutdown(), which is waiting on this condition.
            shutdownCondition.signal();

            mcastSocket.close();

        } catch (Exception e) {
            // Ignore errors while shutting down
        } finally {
            // Cleared so that a later start() opens a new socket.
            mcastSocket = null;
            lock.unlock(); // Unlock
        }

    }

}
