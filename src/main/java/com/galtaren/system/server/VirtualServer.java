package com.galtaren.system.server;

/**
 * The persistent record of a virtual server of the platform: a row of the VirtualServer table,
 * keyed by the server's name.
 */
public class VirtualServer {

    private String name;

    private boolean imtpEnabled;

    public void setIMTPEnabled(boolean imtpEnabled) {
        this.imtpEnabled = imtpEnabled;
    }
}
