/*
 * Adapts one Netty channel to the IMTP network handler contract. Messages are written to the
 * channel, state is derived from the channel's flags, and state changes pushed in by the acceptor
 * are passed to every listener in the inherited set. The acceptor creates one handler per accepted
 * channel and calls notifyStateChanged from its channel callbacks.
 */
package com.galtaren.imtp.network.netty;

import com.galtaren.imtp.message.IMTPMessage;
import com.galtaren.imtp.message.PoolableMessage;
import com.galtaren.imtp.network.BaseIMTPNetworkHandler;
import com.galtaren.imtp.network.IMTPNetworkHandler;
import com.galtaren.imtp.network.IMTPNetworkListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.UnknownHostException;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;

public class NettyIMTPNetworkHandler extends BaseIMTPNetworkHandler {
  private final Channel channel;

  public NettyIMTPNetworkHandler(final Channel channel) {
    this.channel = channel;
  }

  public void init() {}

  /**
   * The write is asynchronous. For pooled messages the object cache's future listener is attached,
   * so it runs once the write completes.
   */
  public void sendMessage(IMTPMessage message) throws IOException {
    ChannelFuture future = channel.write(message);
    if (message.isPooled()) {
      future.addListener(((PoolableMessage)message).getObjectCache().getChannelFutureListener());
    }
  }

  /**
   * Uses the host name for IP peers, which may cost a reverse lookup, and the address text for any
   * other kind of address.
   */
  public String getPeerInfo() {    
  	String peer;
    SocketAddress remoteAddress = channel.getRemoteAddress();
    if (remoteAddress instanceof InetSocketAddress) {
      peer = ((InetSocketAddress)channel.getRemoteAddress()).getHostName();
    } else {
    	peer = remoteAddress.toString();
    }
    return peer;
  }

  /**
   * Blocks until the channel close completes; the overload that takes a reason ignores it and
   * delegates here.
   */
  public void shutdown() {
  	ChannelFuture future = channel.close();
  	future.awaitUninterruptibly();
  }

  public void shutdown(String reason) {
    shutdown();
  }
  
  public void notifyStateChanged(IMTPNetworkHandler.IMTPNetworkState state) {
  	notifyListeners(new IMTPNetworkListener.IMTPNetworkEvent(state, IMTPNetworkListener.IMTPNetworkEventType.STATE_CHANGED));
  }
  
  /**
   * Listeners are called one after another on the calling thread, each receiving this handler as
   * the source.
   */
  public void notifyListeners(IMTPNetworkListener.IMTPNetworkEvent event) {
  	for (IMTPNetworkListener listener : getNetworkListeners()) {
  		listener.notifyIMTPNetworkEvent(this, event);
  	}
  }
  
  /**
   * Open and connected gives CONNECTED, open and only bound gives OPEN, open but unbound gives
   * DISCONNECTED, and a closed channel gives CLOSED.
   */
  public IMTPNetworkHandler.IMTPNetworkState getNetworkHandlerState() {
  	IMTPNetworkHandler.IMTPNetworkState result = IMTPNetworkHandler.IMTPNetworkState.CLOSED;
  	if (channel.isOpen()) {
  		if (channel.isConnected()) {
  			result = IMTPNetworkHandler.IMTPNetworkState.CONNECTED;
  		} else if (channel.isBound()) {
  			result = IMTPNetworkHandler.IMTPNetworkState.OPEN;
  		} else {
  			result = IMTPNetworkHandler.IMTPNetworkState.DISCONNECTED;
  		}
  	}
  	return result;
  }
  
  public boolean isLocalConnection() {
  	boolean result;
  	SocketAddress remoteAddress = channel.getRemoteAddress();
  	if (remoteAddress instanceof InetSocketAddress) {
  		InetAddress inetAddress = ((InetSocketAddress)channel.getRemoteAddress()).getAddress();
  		String remoteHostAddress;
  		String localHostAddress;
    	if (inetAddress.isLoopbackAddress() || inetAddress.isAnyLocalAddress()) {
    		result = true;
    	} else {
			try {
				localHostAddress = InetAddress.getLocalHost().getHostAddress();
			} catch (UnknownHostException e) {
				throw (UnsupportedOperationException) new UnsupportedOperationException("Unable to find Local Host Address.").initCause(e);
			} 
			remoteHostAddress = inetAddress.getHostAddress();
			result = remoteHostAddress.equals(localHostAddress);
    	}
  	} else {
  		throw new UnsupportedOperationException("Method implemented for only IP sockets.");
  	}
  	return result;
  }
}
