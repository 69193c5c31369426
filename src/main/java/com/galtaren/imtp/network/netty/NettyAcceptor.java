/*
 * Accepts IMTP TCP connections over Netty 3's NIO server transport. init builds the channel
 * factory from two cached thread pools. bind starts a ServerBootstrap whose pipelines end with a
 * shared init handler and a logger. shutDown closes every tracked channel before releasing the
 * factory. For each accepted channel the init handler configures the socket, wraps it in a
 * NettyIMTPNetworkHandler, routes decoded messages to that handler's receiver and reports state
 * changes; on connect it also builds a ConnectionC and announces it to the acceptor's listeners.
 * The listening channel and all accepted channels share one ChannelGroup.
 */
package com.galtaren.imtp.network.netty;

import com.galtaren.imtp.config.IMTPConfigMBean;
import com.galtaren.imtp.connection.Acceptor;
import com.galtaren.imtp.connection.BaseAcceptor;
import com.galtaren.imtp.connection.Connection;
import com.galtaren.imtp.connection.ConnectionC;
import com.galtaren.imtp.message.IMTPMessage;
import com.galtaren.imtp.network.IMTPNetworkHandler;
import com.galtaren.imtp.network.netty.serializer.NettyIMTPMessageSerializer;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelException;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.ChannelGroupFuture;
import org.jboss.netty.channel.group.DefaultChannelGroup;
import org.jboss.netty.channel.socket.SocketChannelConfig;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;

public class NettyAcceptor extends BaseAcceptor {
  private static final Log log = LogFactory.getLog(NettyAcceptor.class);
  
  private ChannelFactory channelFactory;
  private ChannelPipelineFactory channelPipelineFactory;
  /**
   * Holds the listening channel and every accepted channel so that shutDown can close them with
   * one call.
   */
  private final ChannelGroup channelGroup = new DefaultChannelGroup();
	/**
	 * Set when a bind claims the acceptor, and reset if that bind fails so a later call can retry.
	 */
	private AtomicBoolean isBound = new AtomicBoolean(false);

  /* Handler that creates the NettyIMTPNetworkHandler for each channel and notifies listeners of a new connection.
  */
  private final ChannelHandler channelInitHandler = new SimpleChannelHandler() {
  	// The owning acceptor, set by init(this) when the field is built; channelConnected uses it for
  	// the config and for the new connection.
  	Acceptor service;

		// One handler instance serves every channel, so per-channel data is stored as the context
		// attachment, which belongs to each channel's own pipeline. The receiver stage is appended
		// at open time, after the init handler and logger. Its cast relies on an earlier stage
		// having decoded frames into IMTPMessage.
		@Override
    public void channelOpen(final ChannelHandlerContext ctx, ChannelStateEvent e)
				throws Exception {
      
			Channel channel = ctx.getChannel();
      configureChannel(channel);
      channelGroup.add(channel);
			
    	final NettyIMTPNetworkHandler networkHandler = new NettyIMTPNetworkHandler(e.getChannel());
      channel.getPipeline().addLast("Message Receiver", new SimpleChannelUpstreamHandler() {
      	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
      		networkHandler.getRegisteredReceiver().messageReceived((IMTPMessage)e.getMessage());
      	}
      });

			ctx.setAttachment(networkHandler);
			networkHandler.notifyStateChanged(IMTPNetworkHandler.IMTPNetworkState.OPEN);
			super.channelOpen(ctx, e);
    }

		// Reports CONNECTED on the channel's handler first, then builds the ConnectionC and hands
		// it to the acceptor's connection listeners.
		@Override
    public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e)
				throws Exception {
      
			final NettyIMTPNetworkHandler networkHandler = (NettyIMTPNetworkHandler) ctx.getAttachment();
			networkHandler.notifyStateChanged(IMTPNetworkHandler.IMTPNetworkState.CONNECTED);
			Connection conn = new ConnectionC(service.getIMTPConfig(), service, networkHandler);
			notifyListenersConnectionEstablished(conn);
			super.channelConnected(ctx, e);
    }
		
		// Disconnect and close events become DISCONNECTED and CLOSED notifications on the handler
		// stored at open time, and are then passed upstream.
		@Override
		public void channelDisconnected(ChannelHandlerContext ctx,
				ChannelStateEvent e) throws Exception {
			NettyIMTPNetworkHandler networkHandler = (NettyIMTPNetworkHandler) ctx.getAttachment();
			networkHandler.notifyStateChanged(IMTPNetworkHandler.IMTPNetworkState.DISCONNECTED);
			super.channelDisconnected(ctx, e);
		}
		
		@Override
		public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e)
				throws Exception {
			NettyIMTPNetworkHandler networkHandler = (NettyIMTPNetworkHandler) ctx.getAttachment();
			networkHandler.notifyStateChanged(IMTPNetworkHandler.IMTPNetworkState.CLOSED);
			super.channelClosed(ctx, e);
		}
  	
  	// Returns this so the anonymous handler can be created and tied to the acceptor in a single
  	// field initializer.
  	public ChannelHandler init(Acceptor service) {
  		this.service = service;
  		return this;
  	}
  }.init(this);

  /**
   * Applies TCP options to each accepted socket. Nagle's algorithm is disabled, and a configured
   * buffer size of -1 leaves the OS default; for example, receive -1 with send 65536 sets only the
   * send buffer.
   */
  private void configureChannel(Channel channel) {
    SocketChannelConfig config = (SocketChannelConfig) channel.getConfig();
    config.setTcpNoDelay(true);

    int receiveBufferSize = conf.getIMTPSocketReceiveBufferSize();
    if (receiveBufferSize != -1) {
      config.setReceiveBufferSize(receiveBufferSize);
    }
    int sendBufferSize = conf.getIMTPSocketSendBufferSize();
    if (sendBufferSize != -1) {
      config.setSendBufferSize(sendBufferSize);
    }
    // Relative preferences for connection time, latency and bandwidth, ranking latency highest.
    // The traffic class is set next, and the effective values are logged.
    config.setPerformancePreferences(0, 2, 1);
    config.setTrafficClass(0x18);
    log.info("Configured Channel:" + channel + ". tcpNoDelay=" +
        config.isTcpNoDelay() + ", sendBufferSize=" +
        config.getSendBufferSize() + ", receiveBufferSize=" +
        config.getReceiveBufferSize() + ", trafficClass=" +
        config.getTrafficClass());
  }

  /**
   * Boss and worker pools are handed to the NIO factory in init and are stopped through
   * releaseExternalResources in shutDown.
   */
  private final ExecutorService bossExecutorService = Executors.newCachedThreadPool();
  private final ExecutorService workerExecutorService = Executors.newCachedThreadPool();
  /**
   * Static and shared by all acceptors and channels, which works because the handler keeps no
   * per-channel state.
   */
  private static final ChannelHandler messageLogger = new MessageLoggerChannelHandler(log);

  public NettyAcceptor() {
    super();
  }
  
  public NettyAcceptor(IMTPConfigMBean conf) {
    super(conf);
  }

  /**
   * Must run before bind, which builds its bootstrap from channelFactory; the worker thread count
   * comes from the config.
   */
  public void init() throws Exception {
    super.init();
    channelFactory = new NioServerSocketChannelFactory(
        bossExecutorService, workerExecutorService, conf.getNumNioWorkerThreads());
  }

  /**
   * Does nothing after shutdown or once bound. getAndSet claims the flag atomically, so only one
   * caller proceeds. Any failure, including an exhausted port range, resets the flag and is
   * rethrown as an IOException carrying the cause.
   */
  public void bind(int localPort) throws IOException {
    if (!isShutdown.get() && !this.isBound.getAndSet(true)) {
      try {
        ServerBootstrap bootstrap = new ServerBootstrap(channelFactory);
        bootstrap.setPipelineFactory(getChannelPipelineFactory());
        Channel channel = null; 
        // Example: with range 9000-9002 and ports 9000 and 9001 taken, the loop binds 9002. If all
        // three fail, localPort reaches 9003, exceeds the end, and the resulting IOException reads
        // "Unable to bind to 9003".
        if (0 == localPort) {
        	// Port 0: bind to the first free port in the configured Acceptor port range.
        	boolean isBound = false;
        	localPort = conf.getAcceptorPortStartRange();
        	while (!isBound) {
        		if (localPort > conf.getAcceptorPortEndRange()) {
        			throw new Exception("Unable to bind to any port available in the configured Acceptor port Range:"
        					+ conf.getAcceptorPortStartRange() + "-" + conf.getAcceptorPortEndRange());
        		}
        		try {
        			channel = bootstrap.bind(new InetSocketAddress(localPort));
        			isBound = true;
        		} catch (ChannelException ex) {
        			if (log.isDebugEnabled()) {
        				log.debug("NettyAcceptor.bind(). Unable to bind to port:" + localPort);
        			}
        			localPort++;
        		}
        	}
        	log.warn("IMTP Acceptor port was set to 0. So randomly bound to:" + localPort);
        } else {
        	channel = bootstrap.bind(new InetSocketAddress(localPort));
        }
        // Tracking the listening channel lets shutDown close it too. The port is read back from
        // the channel, which gives the real port found by the range search.
        channelGroup.add(channel);
        
        // Set the externally accessible Bound Port.
        this.boundPort = ((InetSocketAddress)channel.getLocalAddress()).getPort();
      } catch (Exception ex) {
      	isBound.set(false);
      	IOException ioException = new IOException("Unable to bind to " + localPort);
      	ioException.initCause(ex);
        throw ioException;
      }
    }
  }
  
  public boolean isBound() {
  	return isBound.get();
  }
  
  /**
   * Wraps the caller's factory so each pipeline it makes also gets the init handler and logger
   * appended; no serializer is added here. bind captures whichever factory is current, so a later
   * call does not change a running bootstrap.
   */
  public void setChannelPipelineFactory(final ChannelPipelineFactory channelPipelineFactory) {
  	this.channelPipelineFactory = new ChannelPipelineFactory() {
			
			@Override
			public ChannelPipeline getPipeline() throws Exception {
				ChannelPipeline pipeline = channelPipelineFactory.getPipeline();
				addChannelInitHandler(pipeline);
            	addChannelMessageLogger(pipeline);
				return pipeline;
			}
		};
  }

  /**
   * Builds the default factory lazily. Each pipeline gets the serializer first, then the init
   * handler and logger, and channelOpen later appends the message receiver.
   */
  public ChannelPipelineFactory getChannelPipelineFactory() {
  	if (channelPipelineFactory == null) {
	    channelPipelineFactory = new ChannelPipelineFactory() {
	      public ChannelPipeline getPipeline() throws Exception {
	        ChannelPipeline pipeline = Channels.pipeline();
	        pipeline.addFirst("IMTPSerializer", new NettyIMTPMessageSerializer());
	        addChannelInitHandler(pipeline);
	        addChannelMessageLogger(pipeline);
	        return pipeline;
	      }
	    };
  	}
  	return channelPipelineFactory;
  }

  private void addChannelInitHandler(final ChannelPipeline pipeline) {
    pipeline.addLast("ChannelInitHandler", channelInitHandler);
  }

  private void addChannelMessageLogger(final ChannelPipeline pipeline) {
    pipeline.addLast("ChannelMessageLogger", messageLogger);
  }

  /**
   * Closes the listening and accepted channels and waits for every close, pauses briefly, then
   * releases the factory's threads before the base shutdown. This order keeps the I/O threads
   * alive until the closes have completed.
   */
  public void shutDown() throws Exception {
  	ChannelGroupFuture future = channelGroup.close();
  	future.awaitUninterruptibly();
  	Thread.sleep(100);
  	channelFactory.releaseExternalResources();
  	super.shutDown();
  }

  protected Log getLog() {
    return log;
  }
}
