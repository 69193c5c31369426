/*
 * Data bean for one stream address of a provider: stream id and name, offset within the group,
 * address text, and address and group ids, with Jackson conversion to and from JSON bytes.
 * MulticastProvisioningClientC calls deserialize on service replies and keys its per-provider
 * stream maps by getOffset.
 */
package com.galtaren.transport.multicast.provisioning;

import com.galtaren.transport.multicast.provisioning.MulticastProvisioningClient.ProviderMulticastAddress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;

public class ProviderMulticastAddressC implements ProviderMulticastAddress, MulticastProvisioningClientC.JSONBean
{
    private static Logger log = Logger.getLogger(ProviderMulticastAddressC.class);

    Long streamId;
    Long multicastAddressId;
    String multicastAddress;
    long multicastGroupId;
    private String streamName;
    int offset;

    /**
     * Returned by getClassName, which Jackson writes as the className property.
     */
    public static String ClassName = "ProviderMulticastAddressC";


    public ProviderMulticastAddressC() {
    }

    /**
     * Sets only the address, stream id and offset; the address id stays null and the group id
     * stays 0.
     */
    public ProviderMulticastAddressC(String multicastAddress, Long streamId, int offset) {
        this.multicastAddress = multicastAddress;
        this.streamId = streamId;
        this.offset = offset;
    }

    public String getClassName()
    {
        return ClassName;
    }

    /**
     * Ignores its argument, so a className read from JSON is accepted but leaves the object
     * unchanged.
     */
    public void setClassName(String className)
    {
    }

    public Long getStreamId()
    {
        return streamId;
    }

    public void setStreamId(Long streamId)
    {
        this.streamId = streamId;
    }

    public void setStreamName(String streamName)
    {
        this.streamName = streamName;
    }

    public String getStreamName()
    {
        return streamName;
    }

    public int getOffset()
    {
        return offset;
    }

    public void setOffset(int offset)
    {
        this.offset = offset;
    }

    public String getMulticastAddress()
    {
        return multicastAddress;
    }

    public void setMulticastAddress(String multicastAddress)
    {
        this.multicastAddress = multicastAddress;
    }

    public Long getMulticastAddressId()
    {
        return multicastAddressId;
    }

    public void setMulticastAddressId(Long multicastAddressId)
    {
        this.multicastAddressId = multicastAddressId;
    }

    public long getMulticastGroupId()
    {
        return multicastGroupId;
    }

    public void setMulticastGroupId(long multicastGroupId)
    {
        this.multicastGroupId = multicastGroupId;
    }

    public byte[] serialize()
    {
        return serialize(this);
    }

    public static byte[] serialize(ProviderMulticastAddress address)
    {
        // Creates a new mapper on each call, unlike deserialize, which uses the client's shared
        // one. Returns null after logging if writing fails.
        ObjectMapper objectMapper = new ObjectMapper();
        ByteArrayOutputStream bos = new ByteArrayOutputStream(500);
        try
        {
            // No charset is given, so the platform default encoding is used.
            OutputStreamWriter ow = new OutputStreamWriter(bos);
            objectMapper.writeValue(ow, address);
            return bos.toByteArray();
        }
        catch (IOException e)
        {
            log.error("Error serializing address " + address, e);
        }

        return null;
    }

    public static ProviderMulticastAddress deserialize(byte[] bytes)
    {
        try
        {
            // Reads into the ProviderMulticastAddress interface type; on IOException the error is
            // logged and null is returned.
            ProviderMulticastAddress address = MulticastProvisioningClientC.objectMapper.readValue(
                    new ByteArrayInputStream(bytes),
                    ProviderMulticastAddress.class);

            return address;
        } catch (IOException e)
        {
            log.error("Error deserializing to ProviderMulticastGroupC", e);
        }
        return null;
    }

    public String toString()
    {
        return "ProviderMulticastAddressC{" +
                "multicastAddress='" + multicastAddress + '\'' +
                ", streamId=" + streamId +
                ", multicastAddressId=" + multicastAddressId +
                ", multicastGroupId=" + multicastGroupId +
                ", streamName='" + streamName + '\'' +
                ", offset=" + offset +
                '}';
    }
}
