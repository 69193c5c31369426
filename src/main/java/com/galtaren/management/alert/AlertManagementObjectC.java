/*
 * Keeps an alert's values in private fields. Each setter overwrites one field and each getter
 * returns it unchanged, with no validation, defaults or derived values.
 */
package com.galtaren.management.alert;

import com.galtaren.management.ManagementObjectC;
import java.sql.Timestamp;

/**
 * There is no explicit constructor, so the implicit one calls ManagementObjectC's no-argument
 * constructor. Unlike the order and portfolio objects, no identifier is passed up.
 */
public class AlertManagementObjectC extends ManagementObjectC implements AlertManagementObject {

    /**
     * Every String field starts null until its setter runs, and nothing here rejects null or empty
     * text.
     */
    private String application;
    private String channel;
    private String clientVersion;
    private String currencyPair;
    private String provider;
    private String reason;
    /**
     * Timestamp is mutable and is held by reference, so later changes the caller makes to the same
     * instance show up through getTime.
     */
    private Timestamp time;
    private String user;
    private String userOrganization;

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getCurrencyPair() {
        return currencyPair;
    }

    public void setCurrencyPair(String currencyPair) {
        this.currencyPair = currencyPair;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Timestamp getTime() {
        return time;
    }

    public void setTime(Timestamp time) {
        this.time = time;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUserOrganization() {
        return userOrganization;
    }

    public void setUserOrganization(String userOrganization) {
        this.userOrganization = userOrganization;
    }
}
