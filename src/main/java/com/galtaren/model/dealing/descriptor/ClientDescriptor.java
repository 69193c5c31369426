package com.galtaren.model.dealing.descriptor;

/**
 * The client an order came from.
 */
public interface ClientDescriptor {

    String getSessionDescriptor();
}
