/*
 * Opens client TCP connections over Netty NIO and returns each one as a NettyIMTPNetworkHandler,
 * which reports channel state changes and passes decoded IMTPMessage objects to its registered
 * receiver. init must run before connectImpl, because it builds the channel factory that every
 * bootstrap uses. Every pipeline built here ends with one shared init handler and one shared
 * logger. When a channel opens, the init handler tunes the socket, records the channel in
 * channelGroup, creates the network handler and stores it as the context attachment, where
 * connectImpl later reads it. shutDown closes every channel in the group and then releases the
 * factory's thread pools.
 */
package com.galtaren.imtp.network.netty;

import com.galtaren.imtp.config.IMTPConfigMBean;
import com.galtaren.imtp.connection.BaseInitiator;
import com.galtaren.imtp.message.IMTPMessage;
import com.galtaren.imtp.network.IMTPNetworkHandler;
import com.galtaren.imtp.network.netty.serializer.NettyIMTPMessageSerializer;
import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelFuture;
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
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;

public class NettyInitiator extends BaseInitiator {
    private static final Log log = LogFactory.getLog(NettyInitiator.class);
    private ChannelFactory channelFactory;
    private ChannelPipelineFactory channelPipelineFactory;
    /**
     * Every channel opened through channelInitHandler is added here, so shutDown can close them
     * all in one call.
     */
    private final ChannelGroup channelGroup = new DefaultChannelGroup();

    /**
     * A single instance sits in every pipeline this class builds. Per-channel data is kept in the
     * context attachment, because each pipeline has its own context for this handler.
     */
    private final ChannelHandler channelInitHandler = new SimpleChannelHandler() {
        @Override
        public void channelOpen(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
            final Channel channel = ctx.getChannel();
            configureChannel(channel);
            channelGroup.add(channel);

            final NettyIMTPNetworkHandler networkHandler = new NettyIMTPNetworkHandler(e.getChannel());
            // Added at the end of the pipeline when the channel opens, so it comes after the
            // logger. It casts each upstream message to IMTPMessage, so handlers ahead of it must
            // already have decoded frames into messages.
            channel.getPipeline().addLast("Message Receiver", new SimpleChannelUpstreamHandler() {
                @Override
                public void messageReceived(ChannelHandlerContext ctx, MessageEvent e)
                    throws Exception {
                    networkHandler.getRegisteredReceiver().messageReceived(
                        (IMTPMessage) e.getMessage());
                }
            });
            // connectImpl and the later state callbacks below all read the network handler back
            // from this attachment.
            ctx.setAttachment(networkHandler);
            networkHandler.notifyStateChanged(IMTPNetworkHandler.IMTPNetworkState.OPEN);
            super.channelOpen(ctx, e);
        }

        @Override
        public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e)
            throws Exception {
            ((NettyIMTPNetworkHandler) ctx.getAttachment())
                    .notifyStateChanged(IMTPNetworkHandler.IMTPNetworkState.CONNECTED);
            super.channelConnected(ctx, e);
        }

        @Override
        public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e)
            throws Exception {
            ((NettyIMTPNetworkHandler) ctx.getAttachment())
                    .notifyStateChanged(IMTPNetworkHandler.IMTPNetworkState.DISCONNECTED);
            super.channelDisconnected(ctx, e);
        }

        @Override
        public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
            ((NettyIMTPNetworkHandler) ctx.getAttachment())
                    .notifyStateChanged(IMTPNetworkHandler.IMTPNetworkState.CLOSED);
            super.channelClosed(ctx, e);
        }
    };

    /**
     * Disables Nagle's algorithm and takes both buffer sizes from conf. A configured value of -1
     * leaves that socket buffer at its default.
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
        // In Java socket terms this ranks connection time 0, latency 2 and bandwidth 1, so low
        // latency weighs most; the traffic class is set to a fixed value.
        config.setPerformancePreferences(0, 2, 1);
        config.setTrafficClass(0x18);

        log.info("Configured Channel:" + channel + ". tcpNoDelay=" + config.isTcpNoDelay()
                + ", sendBufferSize=" + config.getSendBufferSize() + ", receiveBufferSize="
                + config.getReceiveBufferSize() + ", trafficClass=" + config.getTrafficClass());
    }

    private final ExecutorService bossExecutorService = Executors.newCachedThreadPool();
    private final ExecutorService workerExecutorService = Executors.newCachedThreadPool();
    /**
     * Static, so one logging handler is shared by the pipelines of every initiator.
     */
    private static final ChannelHandler messageLogger = new MessageLoggerChannelHandler(log);

    public NettyInitiator() {
    }

    public NettyInitiator(IMTPConfigMBean conf) {
        super(conf);
    }

    /**
     * Builds the NIO client factory on the two cached pools with the configured worker count;
     * connectImpl and shutDown both use it.
     */
    public void init() throws Exception {
        super.init();
        channelFactory = new NioClientSocketChannelFactory(bossExecutorService,
            workerExecutorService, conf.getNumNioWorkerThreads());
    }

    /**
     * Blocks the calling thread until the connect attempt finishes. On failure it throws an
     * IOException carrying the future's cause; on success it returns the handler that channelOpen
     * attached, found through the context of the shared init handler.
     */
    protected IMTPNetworkHandler connectImpl(String remoteHost, int remotePort) throws IOException {
        if (isShutdown.get()) {
            throw new IOException("Initiator already shut down.");
        }
        ClientBootstrap bootstrap = new ClientBootstrap(channelFactory);
        bootstrap.setPipelineFactory(getChannelPipelineFactory());
        ChannelFuture future = bootstrap.connect(new InetSocketAddress(remoteHost, remotePort));
        future.awaitUninterruptibly();

        if (!future.isSuccess()) {
            IOException ioException = new IOException("Unable to connect to " + remoteHost + ":"
                    + remotePort);
            ioException.initCause(future.getCause());
            throw ioException;
        } else {
            NettyIMTPNetworkHandler networkHandler = (NettyIMTPNetworkHandler) future.getChannel()
                    .getPipeline().getContext(channelInitHandler).getAttachment();
            return networkHandler;
        }

    }

    /**
     * Wraps the given factory so that each pipeline it builds gets the init handler and logger
     * appended after its own handlers. The supplied pipeline must produce IMTPMessage objects,
     * since the receiver casts to that type.
     */
    public void setChannelPipelineFactory(final ChannelPipelineFactory channelPipelineFactory) {
        this.channelPipelineFactory = new ChannelPipelineFactory() {
            public ChannelPipeline getPipeline() throws Exception {
                ChannelPipeline p = channelPipelineFactory.getPipeline();
                addChannelInitHandler(p);
                addChannelMessageLogger(p);
                return p;
            }
        };
    }

    /**
     * Builds the default factory on first use when none was set: serializer codec first, then init
     * handler, then logger. Each pipeline gets a fresh NettyIMTPMessageSerializer, which keeps its
     * own timestamp.
     */
    public ChannelPipelineFactory getChannelPipelineFactory() {
        if (channelPipelineFactory == null) {
            this.channelPipelineFactory = new ChannelPipelineFactory() {
                public ChannelPipeline getPipeline() throws Exception {
                    ChannelPipeline p = Channels.pipeline();
                    p.addFirst("IMTPSerializer", new NettyIMTPMessageSerializer());
                    addChannelInitHandler(p);
                    addChannelMessageLogger(p);
                    return p;
                }
            };
        }
        return channelPipelineFactory;
    }

    private void addChannelInitHandler(ChannelPipeline pipeline) {
        pipeline.addLast("ChannelInitHandler", channelInitHandler);
    }

    private void addChannelMessageLogger(ChannelPipeline pipeline) {
        pipeline.addLast("ChannelMessageLogger", messageLogger);
    }

    /**
     * Closes all tracked channels and waits for that to finish, pauses one second, then releases
     * the executors held by the channel factory.
     */
    public void shutDown() throws Exception {
        super.shutDown();
        ChannelGroupFuture future = this.channelGroup.close();
        future.awaitUninterruptibly();
        Thread.sleep(1000);
        channelFactory.releaseExternalResources();
    }

    @Override
    protected Log getLog() {
        return log;
    }


}
