/*
 * Holds one provider's multicast group settings with its per-stream addresses, and turns the group
 * into UTF-8 JSON and back through Jackson. Stream addresses live in an ordered list plus two
 * lookup maps, one keyed by stream id and one by stream name. addStreamAddress is the single path
 * that fills all three, and setStreamAddresses clears and refills them through it. Of the three,
 * only the list is written to JSON, so deserialize gets the maps rebuilt when Jackson calls
 * setStreamAddresses. Failures in serialize and deserialize are logged and come back as null.
 */
package com.galtaren.transport.multicast.provisioning;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.map.ObjectMapper;

public class ProviderMulticastGroupC implements MulticastProvisioningClient.ProviderMulticastGroup, MulticastProvisioningClientC.JSONBean {
    private static Logger log = Logger.getLogger(ProviderMulticastGroupC.class);

    String providerShortName, multicastBaseAddress, logicalPort, providerLongName;
    long orgId, multicastGroupId;
    int orgIndex, port;
    private boolean enabled, allocated;
    boolean allocateStreams;
    public static String ClassName = "ProviderMulticastGroupC";

    /**
     * Shared by deserialize; the static serialize builds its own mapper on every call.
     */
    static ObjectMapper objectMapper = new ObjectMapper();

    long lastModified;

    @JsonIgnore
    int size;

    /**
     * Written to JSON as the className property, with the same constant for every instance.
     */
    public String getClassName() {
        return ClassName;
    }

    /**
     * Accepts and drops the className property on read, so JSON from serialize binds without
     * Jackson rejecting it as an unknown property.
     */
    @SuppressWarnings("unused")
    public void setClassName (String className) {
    }

    /**
     * Keeps every address in insertion order, duplicates included; this is what JSON carries and
     * what size() counts. Adding straight to it, such as through the list getStreamAddresses
     * returns, skips both lookup maps.
     */
    List<ProviderMulticastAddressC> providerMulticastAddresses = new ArrayList<ProviderMulticastAddressC>();
    /**
     * Keyed by stream id; an address with a null id is never put here, and a repeated id keeps
     * only the address added last.
     */
    Map<Long, ProviderMulticastAddressC> streamsMap = new ConcurrentHashMap<Long, ProviderMulticastAddressC>();
    /**
     * Keyed by stream name, filled only for addresses that have both a stream id and a stream
     * name.
     */
    Map<String, ProviderMulticastAddressC> streamsNameMap = new ConcurrentHashMap<String, ProviderMulticastAddressC>();

    public String getProviderShortName () {
        return providerShortName;
    }

    public void setProviderLongName (String providerLongName) {
        this.providerLongName = providerLongName;
    }

    public long getOrgId () {
        return orgId;
    }

    public void setOrgId (long orgId) {
        this.orgId = orgId;
    }

    public int getOrgIndex () {
        return orgIndex;
    }

    public void setOrgIndex (int orgIndex) {
        this.orgIndex = orgIndex;
    }

    public long getMulticastGroupId () {
        return multicastGroupId;
    }

    public void setProviderShortName (String providerShortName) {
        this.providerShortName = providerShortName;
    }

    public String getProviderLongName () {
        return providerLongName;
    }

    public void setMulticastGroupId (long multicastGroupId) {
        this.multicastGroupId = multicastGroupId;
    }

    public String getMulticastBaseAddress () {
        return multicastBaseAddress;
    }

    public void setMulticastBaseAddress (String multicastBaseAddress) {
        this.multicastBaseAddress = multicastBaseAddress;
    }

    public boolean isAllocateStreams () {
        return allocateStreams;
    }

    public void setAllocateStreams (boolean allocateStreams) {
        this.allocateStreams = allocateStreams;
    }

    public boolean isEnabled () {
        return enabled;
    }

    public void setEnabled (boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isAllocated () {
        return allocated;
    }

    public void setAllocated (boolean allocated) {
        this.allocated = allocated;
    }

    public String getLogicalPort () {
        return logicalPort;
    }

    public void setLogicalPort (String logicalPort) {
        this.logicalPort = logicalPort;
    }

    public int getPort () {
        return port;
    }

    public void setPort (int port) {
        this.port = port;
    }

    public long getLastModified () {
        return lastModified;
    }

    public void setLastModified (long lastModified) {
        this.lastModified = lastModified;
    }

    public List<ProviderMulticastAddressC> getStreamAddresses () {
        return providerMulticastAddresses;
    }


    /**
     * Replaces rather than appends: all three collections are emptied, then each element goes
     * through addStreamAddress. An element that is not a ProviderMulticastAddressC throws
     * ClassCastException partway, leaving the earlier ones added.
     */
    public void setStreamAddresses (List<ProviderMulticastAddressC> providerMulticastAddresses) {
        this.providerMulticastAddresses.clear();
        streamsMap.clear();
        streamsNameMap.clear();
        for (Object ma : providerMulticastAddresses) {
            addStreamAddress((ProviderMulticastAddressC) ma);
        }
    }

    @JsonIgnore
    public int size () {
        return providerMulticastAddresses.size();
    }

    /**
     * Always appends to the list but indexes only when the stream id is non-null. With two
     * addresses both having stream id 7, size() is 2 while getStreamAddress(7) returns the second.
     */
    public void addStreamAddress (ProviderMulticastAddressC providerMulticastAssigment) {
        providerMulticastAddresses.add(providerMulticastAssigment);
        if (providerMulticastAssigment.getStreamId() != null) {
            streamsMap.put(providerMulticastAssigment.getStreamId() != null ? providerMulticastAssigment.getStreamId() : 0, providerMulticastAssigment);
            // ConcurrentHashMap rejects null keys, so an address without a stream name is
            // kept out of the name map.
            if (providerMulticastAssigment.getStreamName() != null) {
                streamsNameMap.put(providerMulticastAssigment.getStreamName(), providerMulticastAssigment);
            }
        }
    }

    /**
     * The long is boxed to a Long key; an id never indexed gives null.
     */
    public ProviderMulticastAddressC getStreamAddress (long streamId) {
        return streamsMap.get(streamId);
    }

    public ProviderMulticastAddressC getStreamAddress (String streamName) {
        return streamsNameMap.get(streamName);
    }


    /**
     * Swaps only the id map; the list and the name map keep their entries.
     */
    @JsonIgnore
    public void setStreamsMap (Map streamsMap) {
        this.streamsMap = streamsMap;
    }

    /**
     * Read-only view over the live id map, so later additions show through it.
     */
    @JsonIgnore
    public Map<Long, ProviderMulticastAddressC> getStreamsMap () {
        return Collections.unmodifiableMap(streamsMap);
    }


    public byte[] serialize (boolean includeStreams) {
        return serialize(this, includeStreams);
    }

    /**
     * Every JSON property of the group is written, stream addresses included, whatever
     * includeStreams says; the flag only picks a starting buffer capacity of 1500 or 500 bytes,
     * which grows as needed. writeValue closes the generator and by default the writer, flushing
     * the UTF-8 bytes into bos before toByteArray reads them.
     */
    public static byte[] serialize (MulticastProvisioningClient.ProviderMulticastGroup group, boolean includeStreams) {
        ObjectMapper objectMapper = new ObjectMapper();
        ByteArrayOutputStream bos = new ByteArrayOutputStream(includeStreams ? 1500 : 500);
        try {
            OutputStreamWriter ow = new OutputStreamWriter(bos, "UTF-8");
            objectMapper.writeValue(ow, group);
            return bos.toByteArray();
        }
        catch (IOException e) {
            log.error("Error serializing group " + group, e);
        }
        return null;
    }


    /**
     * Always binds to ProviderMulticastGroupC with the shared mapper. On any exception the input
     * is logged decoded as ISO-8859-1, which maps each byte to one character so malformed data
     * still prints, and null is returned.
     */
    public static MulticastProvisioningClient.ProviderMulticastGroup deserialize (byte[] bytes) {
        try {
            MulticastProvisioningClient.ProviderMulticastGroup group = (MulticastProvisioningClient.ProviderMulticastGroup) objectMapper.readValue(new ByteArrayInputStream(bytes), ProviderMulticastGroupC.class);
            return group;
        }
        catch (Exception e) {
            try {
                log.error("Error deserializing to ProviderMulticastGroupC for data " + new String(bytes, "ISO-8859-1"), e);
            } catch (UnsupportedEncodingException e1) {
                log.error("Encoding error on byte array", e1);
                log.error("Error deserializing to ProviderMulticastGroupC", e);
            }
        }
        return null;
    }



    /**
     * The port field is labelled portNumber here.
     */
    @Override
    public String toString () {
        return "ProviderMulticastGroupC{" +
                "allocated=" + allocated +
                ", providerShortName='" + providerShortName + '\'' +
                ", orgId=" + orgId +
                ", orgIndex=" + orgIndex +
                ", multicastGroupId=" + multicastGroupId +
                ", multicastBaseAddress='" + multicastBaseAddress + '\'' +
                ", logicalPort='" + logicalPort + '\'' +
                ", portNumber=" + port +
                ", enabled=" + enabled +
                ", isAllocateStreams=" + allocateStreams +
                ", size=" + size +
                ", lastModified=" + lastModified +
                ", providerMulticastAddresses=" + providerMulticastAddresses +
                '}';
    }

    /**
     * Strings and scalars compare by value but the address lists only by count, so two groups
     * holding two different addresses each are equal. providerLongName counts here but not in
     * hashCode, which keeps equal groups hashing alike.
     */
    @Override
    public boolean equals (Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ProviderMulticastGroupC that = (ProviderMulticastGroupC) o;

        if (allocateStreams != that.allocateStreams) return false;
        if (allocated != that.allocated) return false;
        if (enabled != that.enabled) return false;
        if (lastModified != that.lastModified) return false;
        if (multicastGroupId != that.multicastGroupId) return false;
        if (orgId != that.orgId) return false;
        if (orgIndex != that.orgIndex) return false;
        if (port != that.port) return false;
        if (size != that.size) return false;
        if (logicalPort != null ? !logicalPort.equals(that.logicalPort) : that.logicalPort != null) return false;
        if (multicastBaseAddress != null ? !multicastBaseAddress.equals(that.multicastBaseAddress) : that.multicastBaseAddress != null)
            return false;
        if (providerLongName != null ? !providerLongName.equals(that.providerLongName) : that.providerLongName != null)
            return false;
        if (providerMulticastAddresses != null && providerMulticastAddresses.size() != that.providerMulticastAddresses.size()) return false;
        if (providerShortName != null ? !providerShortName.equals(that.providerShortName) : that.providerShortName != null)
            return false;

        return true;
    }

    /**
     * Folds each long into an int by XORing its high and low halves: orgId 4294967301 (2^32 + 5)
     * gives 5 ^ 1 = 4. Only fields that equals also compares are used.
     */
    @Override
    public int hashCode () {
        int result = providerShortName != null ? providerShortName.hashCode() : 0;
        result = 31 * result + (int) (orgId ^ (orgId >>> 32));
        result = 31 * result + (int) (multicastGroupId ^ (multicastGroupId >>> 32));
        result = 31 * result + (multicastBaseAddress != null ? multicastBaseAddress.hashCode() : 0);
        result = 31 * result + (logicalPort != null ? logicalPort.hashCode() : 0);
        result = 31 * result + (enabled ? 1 : 0);
        result = 31 * result + (int) (lastModified ^ (lastModified >>> 32));
        result = 31 * result + (providerMulticastAddresses.size() ^ (providerMulticastAddresses.size() >>> 32));
        result = 31 * result + size;
        return result;
    }
}
