/*
 * Static helpers for the messaging package: Java-serialization framing of objects into bytes and
 * back, a minimal HTTP GET over a raw socket, and fixed-width big-endian encoding of IP addresses,
 * ports and longs, plus small threading and collection types. CallbackHandlerPool hands out
 * CallbackHandler threads. Each handler runs the receiver callback and sends an ACK through its
 * subclass. It then puts itself back in the pool and blocks in wait() until notified for its next
 * message. SimplePool creates entries lazily up to a limit and otherwise blocks on its queue. The
 * histogram, latency counter and tree maps stand apart from that path.
 */
package com.galtaren.is.common.comm.messaging;

import com.galtaren.transport.multicast.provisioning.MulticastProvisioningClient;
import com.galtaren.transport.multicast.provisioning.MulticastProvisioningClientFactoryC;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

/**
 * Miscellaneous Utils used by this package
 */
public class MessagingUtilsC {

   /**
    * Shared by the static helpers and the nested classes, such as CallbackHandler.run,
    * SimplePool.get and DuplicatesPermittedTreeMap.get.
    */
   private static Logger log = Logger.getLogger(MessagingUtilsC.class);

   /**
    * Package-visible and non-final, so other classes of the package can switch it; it starts as
    * JMS.
    */
   static MessagingEnums.RatesTransports ratesTransport = MessagingEnums.RatesTransports.JMS;

   /**
    * Received data may hold only the program's own classes and the JDK's; any other class fails
    * with InvalidClassException before it is loaded.
    */
   private static final ObjectInputFilter CLASS_FILTER = ObjectInputFilter.Config.createFilter("com.galtaren.**;java.**;!*");


   /**
    * Whether ack handlers are reused (for memory leak testing)
    */
   public final static boolean REUSE_HANDLER = true;

   /**
    * Specialises SimplePool for CallbackHandler threads. Subclasses supply create(), and each
    * handler returns itself through put() after its ACK pass.
    */
   public abstract static class CallbackHandlerPool<T extends Serializable,K extends Serializable> extends SimplePool<CallbackHandler<T,K>>
   {
      /**
       * Initial named pool that you might want to use to keep your callback-handler pool organized
       */
      protected CallbackHandlerPool(String name, int maxEntries) {
         // The pool's queue capacity equals maxEntries, so at most that many idle handlers can be
         // queued.
         super(name,maxEntries);
      }
   }

   /**
    * Uses a fresh ObjectOutputStream per object, so the returned bytes begin with their own stream
    * header. deserialize(InputStream) relies on this when several results are concatenated.
    */
   public static byte[] serialize(Serializable o) throws IOException {
      ObjectOutputStream oos = null;
      try {
         ByteArrayOutputStream  bos  = new ByteArrayOutputStream  ();
         oos = new ObjectOutputStream(bos);
         oos.writeObject(o);
         return bos.toByteArray();
      }
      catch (IOException e) {
         // The original exception is not chained as cause, so the full stack trace text is put
         // into the message instead.
         throw new IOException("Error serializing " + o + ": " + formatStackTrace(e));
      }
      finally {
         if (oos != null) {
            try {
               oos.close();
            }
            catch (IOException ie) {
               // A close failure is only logged, so it doesn't replace the returned bytes or the
               // exception already in flight.
               log.error("Error closing oos", ie);
            }
         }
      }
   }

   /**
    * A buffer holding N serialize outputs back to back yields a list of N objects.
    */
   public static List<Serializable> deserialize(byte[] b) throws Exception {
      return deserialize(new ByteArrayInputStream(b));
   }


   /**
    * Copies the slice out first, so available() counts only the slice. For example, offset 10 and
    * length 40 read bytes 10 to 49.
    */
   public static List<Serializable> deserialize(byte[] bytes, int offset, int length) throws Exception {
      byte[] b = new byte[length];

      System.arraycopy(bytes, offset, b, 0, length);
      return deserialize(b);
   }


   /**
    * Reads objects while available() reports unread bytes, opening a new ObjectInputStream per
    * object to match serialize. On a ByteArrayInputStream available() is exact, so the loop stops
    * at the end of the data. On a socket stream it can report 0 before more data arrives.
    */
   public static List<Serializable> deserialize(InputStream is) throws Exception {
      // Kept outside the loop so the error path knows how many bytes were pending when reading
      // failed.
      int nAvailable = -1;
      List<Serializable> results = new ArrayList<Serializable>();
      try {
         while ((nAvailable = is.available()) > 0) {
            // each object was written by its own serialize call, so each starts its own stream header
            ObjectInputStream ois = new ObjectInputStream(is);
            // Set before readObject, because ObjectInputStream accepts a filter only before its
            // first read.
            ois.setObjectInputFilter(CLASS_FILTER);
            Serializable s = (Serializable) ois.readObject();   // throws IOException (eof)
            results.add(s);
         }
      } catch (EOFException e) {
         // EOF and socket timeouts are rethrown unchanged, so callers can tell end of stream or a
         // quiet socket apart from bad data.
         log.debug("deserialize detected EOFException");
         throw e;
      } catch (SocketTimeoutException e) {
         log.debug("deserialize detected SocketTimeoutException");
         throw e;
      } catch (Exception e) {
         // Any other failure, including a class refused by the filter, is logged before the
         // remaining bytes are pulled into an exception message.
         log.error("Error deserializing received data ", e);
         try {
            // Hack to figure out what's wrong: report the raw data
            if (nAvailable > 0) {
               // nAvailable was taken at the top of the failing pass, so part of those bytes may
               // already have been consumed by the failed read.
               byte[] b = new byte[nAvailable];
               is.read(b);
               throw new IOException("Unable to deserialize the inputstream, here's the raw data: " + (new String(b)) + ": " + e);
            }
         } catch (Exception e2) {
            // The IOException thrown just above is caught here too, so the caller gets this
            // message wrapping the one that carries the raw data.
            throw new IOException("deserialize: Completely unable to read the stream. Available bytes=" + nAvailable + ": " + e2);
         }
      }

      // Also reached after a non-EOF failure when no positive byte count was known; the objects
      // read so far are then returned.
      return results;
   }


   /**
    * Prints the trace, causes included, into a string so it can be embedded in exception messages.
    */
   public static String formatStackTrace(Exception e) {
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      e.printStackTrace(pw);
      return sw.toString();
   }


   /**
    * Opens the URL through URLConnection and returns the whole body, decoded with the platform
    * default charset.
    */
   public static String readUrl(String url) throws Exception {
      URL urlObj = new URL(url);
      InputStream is = urlObj.openConnection().getInputStream();
      try {
         byte[] b = readAll(is);
         return new String(b);
      }
      finally {
         // Closing in finally releases the stream even when reading fails.
         is.close();
      }
   }


   // reads the stream to its end
   static byte[] readAll(InputStream is) throws IOException {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int n;
      // read returns -1 only at end of stream, so on a socket this blocks until the peer closes.
      while ((n = is.read(buffer)) >= 0) {
         bos.write(buffer, 0, n);
      }
      return bos.toByteArray();
   }


   /**
    * The only scheme readHttpRaw accepts; it is also assumed when the URL has no scheme.
    */
   static String HTTP = "http://";


   /**
    * Splits the URL by hand into host, optional port, path and query, then sends a GET over a
    * plain socket. It returns the raw response, status line and headers included. Query pairs are
    * not sent as a query string; each name=value becomes a request header.
    */
   public static String readHttpRaw(String url) throws Exception {
      String remaining = null;
      String webServer = null;
      String webPage = null;
      String parametersString = null;
      List<String> parameters = null;
      int webPageIndex = -1;
      int port = -1;
      int portIndex = -1;
      int parametersIndex = -1;

      url = url.trim();
      String protocol = url.indexOf("//") > 0 ? url.substring(0, url.indexOf("//") + 2) : HTTP;

      if (!protocol.equals(HTTP)) {
         throw new UnsupportedOperationException("Only http for now..");
      }

      if (url.startsWith(HTTP)) {
        remaining = url.substring(HTTP.length());
      }
      else {
         remaining = url;
      }

      // Extract webpage
      webPageIndex = remaining.indexOf("/");
      // portIndex points just past the first ':' or is -1. parametersIndex is one past '?', so 0
      // means no query. For 'h.example:8000/p?a=1&b=2': portIndex is 10, the '/' is at 14 and
      // parametersIndex is 17.
      portIndex = remaining.indexOf(":") >= 0 ? remaining.indexOf(":") + 1 : -1;
      parametersIndex = remaining.indexOf("?") + 1;   // starting after ?
      // The port text runs from after ':' to the path's '/', or to the end when there is no path;
      // otherwise the port is 80. In the example that is substring(10, 14), '8000'.
      port = portIndex > 0 ? Integer.valueOf(remaining.substring(portIndex, webPageIndex >= 0 ? webPageIndex : remaining.length())) : 80;
      // The path runs from '/' up to but excluding '?', here '/p'. With no '/' in the text,
      // webPage is null.
      webPage = webPageIndex >= 0 ? parametersIndex > 0 ? remaining.substring(webPageIndex, parametersIndex - 1) : remaining.substring(webPageIndex) : null;
      // The host ends at ':' when a port is given, else at '/', else at the end, here 'h.example'.
      webServer = remaining.substring(0, portIndex > 0 ? portIndex - 1 : (webPage != null ? webPageIndex : remaining.length()));
      parametersString = parametersIndex > 0 ? remaining.substring(parametersIndex) : null;
      parameters = new ArrayList<String>();

      if (parametersString != null) {
         // 'a=1&b=2' splits on '&' into 'a=1' and 'b=2'.
         StringTokenizer st = new StringTokenizer(parametersString, "&");
         while (st.hasMoreTokens()) {
            parameters.add(st.nextToken());
         }
      }

      // HTTP/1.0, so that the server closes the connection after its response
      StringBuilder sb = new StringBuilder("GET " + webPage + " HTTP/1.0\r\n");
      for (String param : parameters) {
         // Each parameter becomes a header line, so 'a=1' is sent as 'a: 1'. replace changes every
         // '=' in the token.
         sb.append(param.replace("=", ": ") + "\r\n");
      }
      // The blank line ends the header block; without it the server would keep waiting for
      // headers.
      sb.append("\r\n");

      Socket socket = new Socket(webServer, port);
      try {
         System.out.println(sb.toString());
         // Request bytes are encoded with the platform default charset.
         socket.getOutputStream().write(sb.toString().getBytes());
         InputStream is =  socket.getInputStream();
         byte[] b = readAll(is);
         // The raw response is decoded with the default charset and returned with its headers.
         String results = new String(b);
         return results;
      }
      finally {
         socket.close();
      }
   }


   /**
    * Manual driver that reads up to two pages given as arguments, falling back to built-in
    * addresses, and prints each raw response.
    */
   public static void main(String[] args) throws Exception {
      // the arguments name the pages to read, e.g. 127.0.0.1:8000/?s=100+Example+Street 127.0.0.1:8000/
      String results = readHttpRaw(args.length > 0 ? args[0] : "maps.google.com/?s=100+Example+Street,Sampletown,CA");   // Unfortunately, must be text...
      System.out.println(results);
   
      results = readHttpRaw(args.length > 1 ? args[1] : "www.google.com");
      System.out.println(results);
   }


   public static final boolean ENCODE_ADDR = true;

   private static final int DEFAULT_MIN_ENTRIES = 0;
   private static final int DEFAULT_MAX_ENTRIES = 20;

   /**
    * Save an ip address as a byte array in a range within 128 and 255, so we can convert it to a string
    * @return  end position
    */
   public int encodeIPAddress(byte[] data, int position, String ipAddress) {
      // ix walks the dotted text. Each octet is parsed from one to three digits and stored as
      // octet - 128, filling four bytes from position.
      int ix = 0;
      int c = 0;

      for (int charx = 0; charx <= 2; charx++) {
         int octet = (int) ipAddress.charAt(ix++) - '0';

         if ((c = (int) ipAddress.charAt(ix++)) != (int) '.') {
            octet = (octet * 10) + (c - '0');
            if ((c = (int) ipAddress.charAt(ix++)) != (int) '.') {
               octet = (octet * 10) + (c - '0');
               ix++;   // skip the '.' after a three-digit octet
            }
         }

         // Stored shifted down by 128: octet 10 becomes byte -118, and 192 becomes byte 64.
         data[position++] = (byte) (octet - 128);
      }

      int len = ipAddress.length();

      // The last octet has no trailing '.', so the string length ends it: '1' reads one digit and
      // '254' reads three.
      int octet = ipAddress.charAt(ix++) - '0';
      if (ix < len) {
         octet = (octet * 10) + (ipAddress.charAt(ix++) - '0');

         if (ix < len) {
            octet = (octet * 10) + (ipAddress.charAt(ix++) - '0');
         }
      }
      data[position++] = (byte) (octet - 128);

      // The index after the four written bytes, that is position + 4.
      return position;
   }


   public static String decodeToIPAddress(byte[] addressByteArray) {
      return decodeToIPAddress(addressByteArray, 0);
   }


   public static String decodeToIPAddress(byte[] bytes, int offset) {
      StringBuilder sb = new StringBuilder();
      sb.append(bytes[offset++] & 0xFF).append('.').append(
                bytes[offset++] & 0xFF).append('.').append(
                bytes[offset++] & 0xFF).append('.').append(
                bytes[offset] & 0xFF);

      return sb.toString();
   }


   public static String decodeToIPAddress(String chars, int offset) {
      StringBuilder sb = new StringBuilder(15);
      sb.append((int) chars.charAt(offset++)).append('.').append(
                (int) chars.charAt(offset++)).append('.').append(
                (int) chars.charAt(offset++)).append('.').append(
                (int) chars.charAt(offset));

      return sb.toString();
   }


   /**
    * Combines eight chars from ix big-endian, one per byte, with no masking. Each char therefore
    * needs a code from 0 to 255 to fill exactly one byte.
    */
   public static long decodeToLong(String data, int ix) {
      long val = (long) data.charAt(ix);
      for (int i = 0; i < 7; i++) {
         val <<= 8;
         val += (long) data.charAt(ix + i + 1);
      }

      return val;
   }


   /**
    * Two bytes, big-endian and each masked, so the result is unsigned up to 65535. Bytes {0x1F,
    * 0x90} give 8080.
    */
   public static int decodePort(byte[] data, int ix) {
      int val = (int)data[ix] & 0xFF;
      for (int i = 0; i < 1; i++) {
         val <<= 8;
         val += (int) data[ix + i + 1] & 0xFF;
      }

      return val;
   }


   /**
    * The same two-byte decode with one char per byte.
    */
   public static int decodePort(String data, int ix) {
      int val = (int) data.charAt(ix);
      for (int i = 0; i < 1; i++) {
         val <<= 8;
         val += (int) data.charAt(ix + i + 1);
      }

      return val;
   }     


   public static long decodeToLong(byte[] data, int ix) {
      // Only the first byte keeps its sign and the other seven are masked, so the sign comes from
      // the top byte, matching encodeLong. Eight 0xFF bytes give -1.
      long val = (long) data[ix];
      for (int i = 0; i < 7; i++) {
         val <<= 8;
         val += (long) (data[ix + i + 1] & 0xFF);
      }

      return val;
   }


   /**
    * Writes value big-endian into eight bytes from ix and returns ix + 8. The value 1 becomes
    * seven zero bytes followed by 1.
    */
   public static int encodeLong(byte[] data, int ix, long value) {
      data[ix++] = (byte) (value >>> 56);
      data[ix++] = (byte) (value >>> 48);
      data[ix++] = (byte) (value >>> 40);
      data[ix++] = (byte) (value >>> 32);
      data[ix++] = (byte) (value >>> 24);
      data[ix++] = (byte) (value >>> 16);
      data[ix++] = (byte) (value >>> 8);
      data[ix++] = (byte) (value >>> 0);

      return ix;
   }


   /**
    * Reusable worker thread. The first pass starts with start(), and each later pass needs
    * setDatagramMessage followed by notify on the handler, because run blocks in wait() on this
    * object between messages.
    */
   public abstract static class CallbackHandler<T extends Serializable, K extends Serializable> extends Thread {

      /**
       * Callback the receiver uses to get information about the ACK
       * message to send out once its processing of the message is completed
       */
      protected AckedMessagingReceiver.AckedReceiverCallback<T,K> callback;

      /**
       * Keep track of the converted message the callback user is
       * processing
       */
      protected ObjectMessage<T> objectMessage;

      /**
       * Result of the callback for the current message
       */
      protected K result;


      /**
       * The pool to rejoin after each message. With null, the handler just waits after each pass.
       */
      protected CallbackHandlerPool<T,K> pool;


      /**
       * Handles all processing from receipt of a message to
       * sending of the ACK back to its sender
       */
      public CallbackHandler(CallbackHandlerPool<T,K> pool, AckedMessagingReceiver.AckedReceiverCallback<T,K> callback) {
         this.pool = pool;
         this.callback = callback;
      }


      /**
       * Called from run with the ACK. If it throws, run logs the exception and skips returning the
       * handler to the pool for that pass.
       */
      public abstract void sendAck(ObjectMessageAck<T,K> ack) throws Exception;


      public void run() {
         while (true) {
            try {
               // Stored in the field so subclasses can read or replace it through getResult and
               // setResult, for instance inside sendAck.
               result = callback.messageReceived(objectMessage);

               // A null result sends no ACK, but the handler still returns to the pool.
               if (result == null) {
                  log.warn("Not sending ACK for null message received");
               }
               else {
                  ObjectMessageAck<T,K> ack = new ObjectMessageAck<T,K>(objectMessage, result);

                  sendAck(ack);
               }

               if (pool != null) {
                  // Rejoining the queue is what lets SimplePool.get hand this thread out again.
                  // put blocks while the queue is full.
                  pool.put(this);
               }
            }
            catch (Exception e) {
               log.error("Error in running callback/ACK Handler", e);
            }

            boolean interrupted = false;

            // An interrupt is printed and the wait resumes, so interrupting does not end the
            // thread.
            do {
               interrupted = false;
               synchronized (this) {
                  try {
                     log.debug("About to wait " + this);
                     wait();
                     log.debug("Handler.wait() woke up");
                  } catch (InterruptedException e) {
                     e.printStackTrace();
                     interrupted = true;
                  }
               }
            } while (interrupted);
         }

      }


      /**
       * Expose the result to the subclass to make it easier to
       * override going to the upstream nodes
       */
      public K getResult() {
         return result;
      }


      public void setResult(K result) {
         this.result = result;
      }


      /**
       * Subclass may need to get the message envelope for some reason
       */
      public ObjectMessage<T> getDatagramMessage() {
         return objectMessage;
      }


      /**
       * Must be set before the handler starts or is notified, since run reads it at the top of
       * each pass.
       */
      public void setDatagramMessage(ObjectMessage<T> objectMessage) {
         this.objectMessage = objectMessage;
      }
   }

   /**
    * Determined by the provisioning service
    */
   public static boolean isRatesTransportUDP(String providerName) {
      // Asks the provisioning client for the provider's multicast group. The answer is UDP only
      // when a group comes back and is enabled; any lookup failure counts as not UDP.
      MulticastProvisioningClient.ProviderMulticastGroup group = null;

      try {
         group = MulticastProvisioningClientFactoryC.getInstance().getProviderAddress(providerName, true);
      } catch (Exception e) {
         log.error("Unable to obtain multicastGroup info from provisioning service for group " + group, e);
         group = null;
      }

      return (group != null && group.isEnabled());
   }


   public static boolean isLogPrintInterval(long messagesCounter) {
      // True on every DEBUG_LOG_STATS_SKIP_COUNT-th message. With a skip count of 100, counters 0,
      // 100 and 200 return true.
      return (messagesCounter % MessagingBaseC.DEBUG_LOG_STATS_SKIP_COUNT) == 0;
   }
   
   
   /**
    * Starts a daemon thread that wakes every DEBUG_LOG_STATS_SKIP_MILLIS and logs the counter only
    * when it changed since the last print. An idle counter stays quiet, and the thread doesn't
    * keep the JVM alive.
    */
   public static void createLogPrinterThread(final Logger log, final String messagePrefix, final AtomicLong messagesCounter) {
      Runnable r = new Runnable() {
         public void run() {
            long lastCountValue = messagesCounter.get();
            long newval = 0;

            while (true) {
               try {
                  Thread.sleep(MessagingBaseC.DEBUG_LOG_STATS_SKIP_MILLIS);
                  if ((newval=messagesCounter.get()) != lastCountValue) {
                     log.debug(messagePrefix + " " + newval);
                     lastCountValue = newval;
                  }
               }
               catch (InterruptedException e) {
                  // An interrupt is logged and the loop continues.
                  log.error("LogPrinterThread was interrupted");
               }
            }
         }
      };

      // And finally start the thread
      Thread t = new Thread(r);
      t.setDaemon(true);
      t.start();
   }

   /**
    * Runs a Callable on its own thread, Future-style: get() starts the thread if nobody has, waits
    * for completion and rethrows the callable's exception. call() instead runs the callable on the
    * caller's thread and leaves state untouched.
    */
   public static class CallableThread<T> extends Thread {
      Callable<T> callable;
      T result;
      Exception exception;


      enum State {
         New,
         Running,
         Completed
      }
      State state = State.New;

      public CallableThread(Callable<T> callable) {
         this.callable = callable;
      }

      public T call() throws Exception {
         return callable.call();
      }

      public void run() {
         state = State.Running;
         
         try {
            result = callable.call();
         }
         catch (Exception e) {
            exception = e;
         }

         // Completed is set before notifyAll, so a waiter that wakes re-checks state and finds it
         // done.
         state = State.Completed;
         synchronized (this) {
            notifyAll();
         }
      }

      /**
       * get is synchronized, and wait() releases the monitor while waiting. That lets run's
       * synchronized notifyAll get through.
       */
      public synchronized T get() throws Exception {
         if (state == State.New) {
            state = State.Running;
            start();
         }

         // The loop re-checks state after each wakeup, spurious ones included.
         while (state != State.Completed) {
            synchronized (this) {
               wait();
            }
         }

         // The callable's exception is rethrown to every caller of get; otherwise its value,
         // possibly null, is returned.
         if (exception != null) {
            throw exception;
         }

         return result;
      }
   }


   /**
    * TreeMap whose overridden methods lock on the map. Inherited methods not overridden here, such
    * as get and iteration, take no lock.
    */
   public static class SynchronizedTreeMap<K, V> extends TreeMap<K,V>
   {
      public synchronized void clear() {
         super.clear();
      }


      public synchronized boolean containsKey(Object key) {
         return super.containsKey(key);
      }

      public synchronized boolean containsValue(Object value) {
         return super.containsValue(value);
      }


      public synchronized K lastKey() {
         return super.lastKey();
      }


      public synchronized V put(K key, V value) {
         return super.put(key, value);
      }


      public synchronized void putAll(Map<? extends K, ? extends V> map) {
         super.putAll(map);
      }


      public synchronized V remove(Object key) {
         return super.remove(key);
      }


      public synchronized int size() {
         return super.size();
      }


      /**
       * Cloning under the lock copies the map as a consistent snapshot.
       */
      public synchronized Object clone() {
         return super.clone();
      }
   }
   


   /**
    * Bounded pool: get returns an idle object if one is queued, creates one while fewer than
    * maxEntries exist, and otherwise blocks until put returns one. numEntries counts objects
    * created, not idle ones.
    */
   public abstract static class SimplePool<T> {
      BlockingQueue<T> queue;
      volatile int numEntries = 0;
      boolean takeFromPool;
      /**
       * Also the queue's capacity, set in the constructor.
       */
      volatile int maxEntries = 20;
      String name;


      /**
       * Initial named pool that you might want to use to keep your callback-handler pool organized
       */
      public SimplePool(String name, int maxEntries) {
         this.name = name;
         this.maxEntries = maxEntries;
         this.queue = new LinkedBlockingQueue<T>(maxEntries);
      }

      public int getNumEntries() {
         return numEntries;
      }

      public int getMaxEntries() {
         return maxEntries;
      }

      public String getName() {
         return name;
      }

      public abstract T create() throws Exception;

      public T get() throws Exception {
         T object = null;

         // With maxEntries 2, the first two gets on an empty queue create objects. A third blocks
         // in take until one is put back.
         if (queue.peek() == null) {
            if (getNumEntries() >= getMaxEntries()) {
               // After the warning, control falls through to the blocking take below.
               log.warn(getName() + ": the max entries in the callbackThreads pool is reached so waiting..");
            }
            else {
               object = create();
               numEntries++;
            }
         }

         if (object == null) {
            object = queue.take();  // Blocking behavior
         }

         return object;
      }

      public void put(T object) {
         try {
            // Blocks while the queue holds maxEntries objects. On interrupt the object is not
            // queued and only a log entry remains.
            queue.put(object);  // this might block if queue limit is exceeded
         }
         catch (InterruptedException e) {
            log.error("Interrupted while putting an object back into the pool");
         }
      }
   }


   public interface MessageReceivedInterceptor<T> {
      /**
       * Takes the raw ObjectMessage type, so implementations see the message without its T
       * parameter.
       */
      public void messageReceived(ObjectMessage msg);
   }


   /**
      * Simple mutable String properties class
      */
 
      public static class StringProperties extends Properties {

         /**
          * Live String-typed view of the keys. Iteration and remove go through to the Properties
          * table, and next casts each key, so a non-String key fails with ClassCastException when
          * reached.
          */
         public Set<String> stringKeys() {
            final Set<Object> keys = super.keySet();

            return new AbstractSet<String>() {
               public Iterator<String> iterator() {
                  final Iterator<Object> iter = keys.iterator();

                  return new Iterator<String>() {
                     public boolean hasNext() {
                        return iter.hasNext();
                     }

                     public String next() {
                        return (String) iter.next();
                     }

                     public void remove() {
                        iter.remove();
                     }
                  };
               }

               public int size() {
                  return keys.size();
               }
            };
         }


         /**
          * Live String-typed view of the values, backed like stringKeys. size and iteration come
          * straight from values(), so repeated values appear repeatedly.
          */
         public Collection<String> stringValues() {
            final Collection<Object> keys = super.values();

            return new AbstractSet<String>() {
               public Iterator<String> iterator() {
                  final Iterator<Object> iter = keys.iterator();

                  return new Iterator<String>() {
                     public boolean hasNext() {
                        return iter.hasNext();
                     }

                     public String next() {
                        return (String) iter.next();
                     }

                     public void remove() {
                        iter.remove();
                     }
                  };
               }

               public int size() {
                  return keys.size();
               }
            };
         }
      }


   /**
    * Used as a histogram for testing values, returned in sorted or scrambled order.
    * 
    * <ul>
    * <li>Each pair is a value and the number of times it is represented.</li>
    * <li>The values can be iterated over using the iterator interface.</li>
    * <li>The enum 'OrderingMode' defines the order of the values:
    * <ul>
    *    <li>Ascending order sorts the values from least to most.</li>
    *    <li>Descending order does the reverse.</li>
    *    <li>Scrambled order places the values in random order.</li>
    * </ul>
    * </li>
    * <li>reset() must be called before retrieving values; it re-sorts or re-scrambles the list.</li>
    * <li>If wrap is set, the values wrap around to the start once the end is reached.</li>
    * </ul>
    */
   public static class TestHistogram implements Iterable<Integer> {
      /**
       * Expanded values, one slot per counted occurrence. Built on the first reset, then reordered
       * in place.
       */
      private int[] testValues;
      /**
       * Scratch flags for scramble, sized once to the array.
       */
      boolean[] visited;
      int totalCount = 0; // sum of value counts
      static int DEFAULT_MAX_ENTRIES = 1000;
      int maxEntries = 1000;
      Map<Integer, Integer> pairsMap = new HashMap<Integer, Integer>();  // Value to count (to get probabilities)

      public enum OrderingMode {Ascending, Descending, Scrambled};

      final OrderingMode orderingMode;

      /**
       * Cursor into testValues; reset sets it to 0.
       */
      int curIndex = -1;  // Cursor

      private boolean wrap;


      public TestHistogram(OrderingMode mode, boolean wrap) {
         this(mode, DEFAULT_MAX_ENTRIES, wrap);
      }

      public TestHistogram(OrderingMode mode, int maxEntries, boolean wrap) {
         this.orderingMode = mode;
         this.maxEntries = maxEntries;
         this.wrap = wrap;
      }

      /**
       * Add a pair
       * @param value you wish to return back
       * @param count  the number of times you wish it represented
       */
      public void addPair(int value, int count) {
         // All pairs must be added before the first reset, because initArray builds the array only
         // once, sized by totalCount.
         pairsMap.put(value, count);
         totalCount += count;
      }


      protected int getCurrentIndex() {
         return curIndex;
      }


      public boolean hasNext() {
         // With wrap on this is always true, so iteration is endless; without it, true while the
         // cursor is short of the end. size() needs the array, so reset must come first.
         return wrap || getCurrentIndex() < size();
      }

      public int size() {
         return testValues.length;
      }

      @Override
      public Iterator<Integer> iterator() {
         return new Iterator<Integer>() {
            @Override
            public boolean hasNext() {
               return TestHistogram.this.hasNext();  // backed by main object
            }

            @Override
            public Integer next() {
               return TestHistogram.this.next();  // backed by main object
            }

            @Override
            public void remove() {
               throw new UnsupportedOperationException("Can't remove from TestHistogram");
            }
         };
      }

      /**
       * Retrieve next value
       *
       * @return next value in array
       */
      public int next() {
         // Guards against use before reset, or when no pairs were added.
         if (testValues == null || testValues.length == 0) {
            throw new IllegalArgumentException("Need to call reset() before retrieving values");
         }

         int result = testValues[curIndex];

         // Handle wrapping if using it
         if (wrap) {
            // Wraps by modulo: with 3 values the cursor goes 0, 1, 2, 0.
            curIndex = (curIndex + 1) % size();
         }
         else {
             curIndex++;
         }

         return result;
      }


      /**
       * Reset the object to the first value (resort list, re-randomize, etc..)..
       */
      public void reset() {
         // Rewinds the cursor, then reorders the existing array: Scrambled reshuffles it, and the
         // other modes sort it.
         curIndex = 0;

         if (orderingMode == OrderingMode.Scrambled) {
            scramble();
         }
         else {
            initArray();
            sort(testValues, orderingMode == OrderingMode.Ascending);
         }
      }

      /**
       * Expands pairs in HashMap iteration order. Pairs (5,2) and (7,1) give three slots holding
       * 5, 5 and 7 in some order.
       */
      protected void initArray() {
         if (testValues == null) {
            testValues = new int[totalCount];
            int index = 0;

            // Populate the array (in whatever order are are given)
            for (Map.Entry<Integer, Integer> entry : pairsMap.entrySet()) {
               for (int i = 0; i < entry.getValue(); i++) {
                  testValues[index++] = entry.getKey();
               }
            }
         }
      }

      /**
       * Insertion-style sort by adjacent swaps, quadratic in the number of slots. Ascending moves
       * smaller values left, descending moves larger ones left, so {7, 5, 5} ascending becomes {5,
       * 5, 7}.
       */
      protected void sort(int[] values, boolean ascending) {
         initArray();

         if (values == null || values.length == 0) {
            return;
         }

         for (int i = 1; i < values.length; i++) {
            for (int j = i; j > 0; j--) {
               if (((values[j - 1] > values[j]) && ascending) || ((values[j - 1] < values[j]) && !ascending)) {
                  int tmp = values[j];
                  values[j] = values[j - 1];
                  values[j - 1] = tmp;
               }
            }
         }
      }


      /**
       * For each slot k, a random index is advanced to the next unvisited one, which is marked and
       * swapped with slot k. totalCount passes mark every index exactly once.
       */
      protected void scramble() {
         initArray();

         // Create only once, so initialized to zero automatically
         if (visited == null) {
            visited = new boolean[size()];
         }
         
         // Reset array
         for (int i = 0; i < visited.length; i++) {
            // Cleared on every reset, so each scramble starts with all indices free.
            visited[i] = false;
         }
         
         // And now randomize the array based upon the existing values
         for (int k = 0; k < totalCount; k++) {
            // Pick a random unvisited entry and put in place
            int nextx =  new Random().nextInt(size());

            // Find the next unvisited available position to use
            while(visited[nextx]) {
               // Linear probe with wraparound. It always finds a free index, because before pass k
               // only k indices are marked and k is below size.
               nextx = (nextx + 1) % size();
            }

            visited[nextx] = true;

            // Now swap into place
            int temp = testValues[k];
            testValues[k] = testValues[nextx];
            testValues[nextx] = temp;
         }
      }

      public String toString() {
         return "TestHistogram: Pairs=" + pairsMap.toString();
      }
   }


   /**
    * Keeps a count and a sum of latencies for messages of one size. toString reports the mean
    * truncated to two decimals.
    */
   public static class LatencyCounter {
      int messageSize;  // All messages same size for avg
      int count;
      int totalLatency;

      public LatencyCounter(int messageSize) {
         this.messageSize = messageSize;
      }

      public void add(long latency) {
         count++;
         totalLatency += latency;

      }

      public int getCount() {
         return count;
      }

      public void setCount(int count) {
         this.count = count;
      }

      public int getTotalLatency() {
         return totalLatency;
      }

      public String toString() {
         // Total 10 over count 3 gives 1000/3 = 333.33, then 333, then 3.33.
         float avgLatency = (int) ((100.0F * totalLatency) / (float) count) / 100f;
         return "LatencyCounter{" +
                 "count=" + count +
                 ", messageSize=" + messageSize +
                 ", avgLatency=" + avgLatency +
                 '}';
      }
   }


   /**
    * Sorted map from key to integer count, updated by arithmetic rather than plain puts.
    */
   public static interface CountingMap<T extends Comparable> extends SortedMap<T, Integer> {

      Integer add(T key, Integer delta);

      Integer subtract(T key, Integer delta);

      /**
       * Gets total count of objects in map
       *
       * @return long of total count
       */
      long getCount();

      /**
       * Return the nth value in this map, as determined by the iterator.
       *
       * @return Nth or null if does not exist
       */
      T getNthValue(int N);

      Integer increment(T key);
   }

   /**
    * TreeMap implementation of CountingMap. A key stays in the map when its count drops to zero or
    * below.
    */
   public static class CountingTreeMap<T extends Comparable> extends TreeMap<T,Integer> implements CountingMap<T> {
      /**
       * Set only by the boolean constructor; the other constructors leave it false.
       */
      boolean descendingOrder;


      public CountingTreeMap() {
         this(false);
      }


      public CountingTreeMap(Comparator<? super T> c) {
         super(c);
      }


      public CountingTreeMap(Map<? extends T, ? extends Integer> m) {
         super(m);
      }


      public CountingTreeMap(SortedMap<T,? extends Integer> m) {
         super(m);
      }

      public CountingTreeMap(final boolean descendingOrder) {
         // serializable comparators (natural order is null), so that the map can be serialized
         super(descendingOrder ? Collections.<T>reverseOrder() : null);
         
         // isDescendingOrder matches the key order only for maps built through this constructor.
         this.descendingOrder = descendingOrder;
         
      }


      /**
       * A missing key starts at delta, and an existing one adds it. Returns the old count, or null
       * for a new key: add('a', 3) then add('a', 2) leaves 5 and returns 3.
       */
      public Integer add(T key, Integer delta) {
         Integer oldVal = super.get(key);
         return super.put(key, oldVal != null ? oldVal + delta : delta);
      }


      public Integer increment(T key) {
         return add(key, 1);
      }

      /**
       * Sums the counts into a long, so the total can exceed the int range.
       */
      public long getCount() {
         long count = 0;
         for (Integer value : values()) {
            count += value;
         }
         return count;
      }

      public boolean isDescendingOrder() {
         return descendingOrder;
      }

      public Integer subtract(T key, Integer delta) {
         // Adds the negated delta. A count may end at zero or below, and the key is kept.
         return add(key, delta * -1);
      }


      /**
       * Walks the keys in order, summing their counts until N is reached.
       */
      public T getNthValue(int N) {
         Iterator<T> keys = keySet().iterator();
         T key = null;

         int curtotal = 0;

         // With counts {a=2, b=3}: N of 1 or 2 stops after a and returns a, N of 4 reaches 5 and
         // returns b, and N of 6 runs out at 5 and returns null. N of 0 or less returns null,
         // since no key is read.
         for (; curtotal < N && keys.hasNext(); curtotal += (get(key = keys.next()))) {
         }

         if (curtotal >= N) {
            return key;
         }

         return null;
      }
   }


   /**
    * SortedMap in which one key can map to several values.
    */
   public interface DuplicatesPermittedSortedMap<T, V> extends SortedMap<T, V> {
      /**
       * Returns up to the last N values.
       */
      Collection<V> getLastNValues(int count);

      void addAll(Map<T, V> map);
   }

   /**
    * Sorted map that permits multiple values per key.
    *
    * @param <T>
    * @param <V>
    */
      public static class DuplicatesPermittedTreeMap<T, V> implements DuplicatesPermittedSortedMap<T, V> {
      /**
       * Each key maps to its values in insertion order. A key is present only while it has a list.
       */
      TreeMap<T, List<V>> map = new TreeMap<T,List<V>>();
      transient volatile Collection<V> values = null;
      /**
       * Bumped by put, remove and clear. Iterators from values() record it and throw
       * ConcurrentModificationException once it changes.
       */
      AtomicInteger modCount = new AtomicInteger();

      public DuplicatesPermittedTreeMap() {
      }

      public boolean containsValue(Object value) {
         // Scans every list, so the cost grows with the total number of values.
         for (List<V> list : map.values()) {
            if (list.contains(value)) {
               return true;
            }
         }
         return false;
      }

      public Set<Map.Entry<T, V>> entrySet() {
         throw new UnsupportedOperationException();
      }

      /**
       * Key bounds and comparator come straight from the backing TreeMap.
       */
      public T firstKey() {
         return map.firstKey();
      }

      public Comparator<? super T> comparator() {
         return map.comparator();
      }


      public synchronized void clear() {
         modCount.getAndIncrement();
         map.clear();
      }


      public boolean containsKey(Object key) {
         return map.containsKey(key);
      }


      public V get(Object key) {
         // Returns the first value stored for the key and warns when more exist; null if the key
         // is absent.
         List<V> list = map.get(key);
         
         if (list != null && list.size() > 1) {
            log.warn("DuplicatesTreeMap: get() has more than one entry, but only returning one");
         }

         return list != null ? list.get(0) : null;
      }

      public void addAll(Map<T, V> map) {
         // Each entry goes through put, so it is appended to any values already under its key.
         for (T t : map.keySet()) {
            put(t, map.get(t));
         }
      }

      public Collection<V> getLastNValues(int N) {
         Collection<V> values = new AbstractCollection<V>() {
            public Iterator iterator() {
               final int myModCount = modCount.get();
               int numValues = 0;

               return new Iterator<V>() {
                  List<V> curlist = null;
                  int curlistIndex = 0;

                  public boolean hasNext() {
                     if (myModCount != modCount.get()) {
                        throw new ConcurrentModificationException("myModcount=" + myModCount + " modCount=" + modCount);
                     }
                     return false;
                  }

                  public V next() {
                     return null;
                  }

                  public void remove() {
                     if (myModCount != modCount.get()) {
                        throw new ConcurrentModificationException("myModcount=" + myModCount + " modCount=" + modCount.get());
                     }

                     if (curlist != null) {
                        curlist.remove(curlistIndex);
                     }
                     curlistIndex--;

                     if (curlist.size() <= curlistIndex) {
                        curlist = null;   // null out so it will be set again
                        curlistIndex = 0;
                     }
                  }
               };
            }


            public int size() {
               return 0;
            }
         };

         return values;
      }


      public SortedMap<T, V> headMap(T toKey) {
         throw new UnsupportedOperationException();  // Probably should try to, but since list... it gets messy
      }

      public Set<T> keySet() {
         // Live key set of the backing map.
         return map.keySet();
      }


      public T lastKey() {
         return map.lastKey();
      }


      public synchronized V put(T key, V value) {
         // Appends to the key's list, creating the list on first use, so repeated values are all
         // kept. Returns the value just added, not a previous one.
         List<V> list = map.get(key);

         if (list == null) {
            list = new ArrayList<V>();
            map.put(key, list);
         }

         list.add(value);

         modCount.getAndIncrement();

         return value;
      }


      public void putAll(Map<? extends T, ? extends V> map) {
         throw new UnsupportedOperationException();  // Maybe we should lift this method up to the class and have item and collection putAll except list and array types
      }

      public synchronized V remove(Object key) {
         // Drops the key with all its values and returns only the first. After put(k, 1) and
         // put(k, 2), remove(k) returns 1 and both values are gone.
         List<V> list = map.get(key);

         if (list == null) {
            return null;
         }

         V value = list.get(0);
         map.remove(key);
         modCount.getAndIncrement();

         return value;
      }


      public synchronized int size() {
         // Counts values, not keys: {k=[1,2], m=[3]} has size 3.
         int size = 0;

         for (T key : keySet()) {
            size += map.get(key).size();
         }

         return size;
      }

      public SortedMap<T, V> subMap(T fromKey, T toKey) {
         throw new UnsupportedOperationException();  // Probably should try to, but since list... it gets messy
      }

      public SortedMap<T, V> tailMap(T fromKey) {
         throw new UnsupportedOperationException();  // Probably should try to, but since list... it gets messy
      }

      public synchronized Collection<V> values() {
         // Flattened live view: keys in sorted order, each key's list in insertion order, so
         // {k=[1,2], m=[3]} yields 1, 2, 3.
         Collection<V> values = new AbstractCollection<V>() {
            public Iterator iterator() {
               final int myModCount = modCount.get();

               return new Iterator<V>() {
                  Iterator keys = keySet().iterator();
                  List<V> curlist = null;
                  int curlistIndex = 0;

                  public boolean hasNext() {
                     if (myModCount != modCount.get()) {
                        throw new ConcurrentModificationException("myModcount=" + myModCount + " modCount=" + modCount);
                     }
                     // True while the current list has values left or another key remains.
                     return curlist != null || keys.hasNext();
                  }

                  public V next() {
                     if (myModCount != modCount.get()) {
                        throw new ConcurrentModificationException("myModcount=" + myModCount + " modCount=" + modCount);
                     }

                     if (!hasNext()) {
                        throw new IllegalArgumentException("next() called before hasNext()");
                     }

                     if (curlist == null) {
                        // The next key's list is loaded only after the previous one is used up.
                        curlist = (List<V>) map.get(keys.next());
                     }

                     // Unwind list
                     V value = curlist.get(curlistIndex++);

                     // After the last value of a list, the cursor resets so the next call moves to
                     // the next key.
                     if (curlist.size() <= curlistIndex) {
                        curlist = null;   // null out so it will be set again
                        curlistIndex = 0;
                     }

                     return value;
                  }

                  public void remove() {
                     if (myModCount != modCount.get()) {
                        throw new ConcurrentModificationException("myModcount=" + myModCount + " modCount=" + modCount.get());
                     }

                     if (curlist != null) {
                        curlist.remove(curlistIndex);
                     }
                     curlistIndex--;

                     if (curlist.size() <= curlistIndex) {
                        curlist = null;   // null out so it will be set again
                        curlistIndex = 0;
                     }
                  }
               };
            }

            public int size() {
               return DuplicatesPermittedTreeMap.this.size();
            }
         };

         return values;
      }


      public boolean equals(Object o) {
         // Compares the backing key-to-list map with o, so equality holds only against maps whose
         // values are lists.
         return map.equals(o);  
      }

      public boolean isEmpty() {
         // Empty exactly when no key has a list.
         return map.isEmpty();  
      }

      public String toString() {
         // Shows each key with its list of values, for example {k=[1, 2]}.
         return map.toString();
      }
   }

}
