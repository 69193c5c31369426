/*
 * Logs Netty 3 channel lifecycle events and handles pipeline exceptions by logging them and
 * closing the affected channel. One instance can sit in many pipelines because its only state is
 * the final log.
 */
package com.galtaren.imtp.network.netty;

import com.galtaren.log.Log;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.SimpleChannelHandler;

public class MessageLoggerChannelHandler extends SimpleChannelHandler {
	private final Log log;
	
	public MessageLoggerChannelHandler(Log log) {
		this.log = log;
	}
	

	/**
	 * Each state callback logs the event's text at info level and then calls super, which passes
	 * the event on upstream to later handlers.
	 */
	@Override
	public void channelBound(ChannelHandlerContext ctx, ChannelStateEvent e)
			throws Exception {
		log.info(e.toString());
		super.channelBound(ctx, e);
	}

	@Override
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e)
			throws Exception {
		log.info(e.toString());
		super.channelConnected(ctx, e);
	}

	@Override
	public void channelOpen(ChannelHandlerContext ctx, ChannelStateEvent e)
			throws Exception {
		log.info(e.toString());
		super.channelOpen(ctx, e);
	}

	@Override
	public void channelDisconnected(ChannelHandlerContext ctx,
			ChannelStateEvent e) throws Exception {
		log.info(e.toString());
		super.channelDisconnected(ctx, e);
	}

	@Override
	public void channelUnbound(ChannelHandlerContext ctx, ChannelStateEvent e)
			throws Exception {
		log.info(e.toString());
		super.channelUnbound(ctx, e);
	}

	@Override
	public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e)
			throws Exception {
		log.info(e.toString());
		super.channelClosed(ctx, e);
	}


	/**
	 * Logs the cause with the context name and closes the channel. Super is not called, so the
	 * exception goes no further up the pipeline. The isOpen check skips close when the channel is
	 * already closed.
	 */
	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e)
			throws Exception {
		Channel ch = ctx.getChannel();
		log.error("Encountered exception while executing:" + ctx.getName() + ". Closing associated channel:" + ch, e.getCause());
		if (ch.isOpen()) ch.close();
	}
	
	

}
