package com.galtaren.system.server;

/**
 * The persistent record of a virtual server of the platform.
 */
public class VirtualServer {

    private boolean imtpEnabled;

    public void setIMTPEnabled(boolean imtpEnabled) {
        this.imtpEnabled = imtpEnabled;
    }
}
