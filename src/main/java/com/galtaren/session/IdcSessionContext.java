package com.galtaren.session;

/**
 * The attributes of a user's session ("Latency", "clientVersion", "clientIP", "brandName").
 */
public interface IdcSessionContext {

    Object getAttribute(String name);
}
