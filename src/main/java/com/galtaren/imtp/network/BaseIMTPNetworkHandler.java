/*
 * Holds the network listener set shared by IMTP network handlers; registration always reports
 * success, and the live set itself is returned, so subclasses iterate it directly when notifying.
 */
package com.galtaren.imtp.network;

import com.galtaren.imtp.BaseIMTPMessageHandler;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class BaseIMTPNetworkHandler extends BaseIMTPMessageHandler
    implements IMTPNetworkHandler {
  private Set<IMTPNetworkListener> listeners = 
  		Collections.synchronizedSet(new HashSet<IMTPNetworkListener>());
  
  public boolean registerNetworkListener(IMTPNetworkListener listener) {
		listeners.add(listener);
		return true;
	}
  
  public Set<IMTPNetworkListener> getNetworkListeners() {
		return listeners;
	}
}
