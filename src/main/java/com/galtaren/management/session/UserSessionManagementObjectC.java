/*
 * Stores one user session's monitoring values as plain fields with a getter and setter each,
 * implementing its interface and adding getters it does not declare plus setters for loginDate,
 * orgName and server. The constructor passes the name, which UserSessionFactory supplies as the
 * user name, on to ManagementObjectC. Setters neither validate nor copy, so each getter returns
 * the last value stored, and unset fields read as null, or false for loggedIn.
 */
package com.galtaren.management.session;

import com.galtaren.management.ManagementObjectC;
import java.util.Date;

/**
 * Plain implementation of UserSessionManagementObject.
 */
public class UserSessionManagementObjectC extends ManagementObjectC implements UserSessionManagementObject {

    /**
     * Set by UserSessionFactory together with orgName and server; the interface exposes only their
     * getters, so changing them afterwards needs this concrete type.
     */
    private Date loginDate;
    private String orgName;
    /**
     * Separate from virtualServerName below: the factory fills this one from configuration, and
     * the two are never copied into each other in this class.
     */
    private String server;
    private String brandVersion;
    private String brokerOrganization;
    private String clientVersion;
    /**
     * Hardware figures such as cpuNumber, cpuSpeed and memory are kept as text, so a value like
     * "8" is stored and returned as that string with no numeric parsing or range check.
     */
    private String cpuNumber;
    private String cpuSpeed;
    private String cpuType;
    /**
     * Latency and poll values are strings too; comparing them as numbers needs the caller to parse
     * them first.
     */
    private String highLatency;
    private String IPaddress;
    /**
     * Primitive, so a session reads as not logged in until setLoggedIn(true) is called.
     */
    private boolean loggedIn;
    /**
     * Boxed Integer: null means no channel was set, where a primitive would have defaulted to 0.
     */
    private Integer loginChannel;
    /**
     * Mutable Date kept by reference, as loginDate is; a caller that changes the Date object
     * afterwards changes what this session reports.
     */
    private Date logoutDate;
    private String logoutReason;
    private String lowLatency;
    private String memory;
    private String network;
    private String numPolls;
    private String protocol;
    private String responsePeriod;
    private String virtualServerName;

    public UserSessionManagementObjectC(String name) {
        super(name);
    }

    public Date getLoginDate() {
        return loginDate;
    }

    public void setLoginDate(Date loginDate) {
        this.loginDate = loginDate;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getBrandVersion() {
        return brandVersion;
    }

    public void setBrandVersion(String brandVersion) {
        this.brandVersion = brandVersion;
    }

    public String getBrokerOrganization() {
        return brokerOrganization;
    }

    public void setBrokerOrganization(String brokerOrganization) {
        this.brokerOrganization = brokerOrganization;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getCpuNumber() {
        return cpuNumber;
    }

    public void setCpuNumber(String cpuNumber) {
        this.cpuNumber = cpuNumber;
    }

    public String getCpuSpeed() {
        return cpuSpeed;
    }

    public void setCpuSpeed(String cpuSpeed) {
        this.cpuSpeed = cpuSpeed;
    }

    public String getCpuType() {
        return cpuType;
    }

    public void setCpuType(String cpuType) {
        this.cpuType = cpuType;
    }

    public String getHighLatency() {
        return highLatency;
    }

    public void setHighLatency(String highLatency) {
        this.highLatency = highLatency;
    }

    public String getIPaddress() {
        return IPaddress;
    }

    public void setIPaddress(String IPaddress) {
        this.IPaddress = IPaddress;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public Integer getLoginChannel() {
        return loginChannel;
    }

    public void setLoginChannel(Integer loginChannel) {
        this.loginChannel = loginChannel;
    }

    public Date getLogoutDate() {
        return logoutDate;
    }

    public void setLogoutDate(Date logoutDate) {
        this.logoutDate = logoutDate;
    }

    public String getLogoutReason() {
        return logoutReason;
    }

    public void setLogoutReason(String logoutReason) {
        this.logoutReason = logoutReason;
    }

    public String getLowLatency() {
        return lowLatency;
    }

    public void setLowLatency(String lowLatency) {
        this.lowLatency = lowLatency;
    }

    public String getMemory() {
        return memory;
    }

    public void setMemory(String memory) {
        this.memory = memory;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getNumPolls() {
        return numPolls;
    }

    public void setNumPolls(String numPolls) {
        this.numPolls = numPolls;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getResponsePeriod() {
        return responsePeriod;
    }

    public void setResponsePeriod(String responsePeriod) {
        this.responsePeriod = responsePeriod;
    }

    public String getVirtualServerName() {
        return virtualServerName;
    }

    public void setVirtualServerName(String virtualServerName) {
        this.virtualServerName = virtualServerName;
    }
}
