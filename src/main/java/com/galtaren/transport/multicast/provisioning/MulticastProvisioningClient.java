/*
 * Declares the provisioning client's contract: looking up provider multicast groups and stream
 * addresses, listing and saving logical ports, and saving provider groups. The nested interfaces
 * describe the transported objects. Each is annotated so that Jackson serializes and deserializes
 * values of the interface type as the matching concrete C class. Every lookup and save declares a
 * bare Exception, so callers must handle any failure.
 */
package com.galtaren.transport.multicast.provisioning;

import java.util.List;

import org.codehaus.jackson.map.annotate.JsonDeserialize;
import org.codehaus.jackson.map.annotate.JsonSerialize;

public interface MulticastProvisioningClient {

    public static final String PROVIDER_ADDRESS_NOUN = "group";
    public static final String STREAM_ADDRESS_NOUN = "address";
    public static final String PORTS_NOUN = "ports";
    public static final String PORT_NOUN = "port";
    public static final String CURRENCY_INDEX_NOUN = "currency_index";
    public static final String ORGANIZATION_INDEX_NOUN = "organization_index";

    /**
     * Jackson reads any ProviderMulticastGroup as ProviderMulticastGroupC, so that class must be
     * one Jackson can instantiate. The stream-address methods below expose the concrete
     * ProviderMulticastAddressC rather than the interface.
     */
    @JsonSerialize(as=ProviderMulticastGroupC.class)
    @JsonDeserialize(as=ProviderMulticastGroupC.class)
    public interface ProviderMulticastGroup {
        public boolean isEnabled();

        public void setEnabled(boolean enable);

        public boolean isAllocated();

        public void setAllocated(boolean allocate);

        public long getMulticastGroupId();

        public void setMulticastGroupId(long multicastGroupId);

        public long getOrgId();

        public void setOrgId(long orgId);

        public String getProviderShortName();

        public void setProviderShortName(String shortName);

        public String getProviderLongName();

        public void setProviderLongName(String longName);

        public String getLogicalPort();

        public int getPort();

        public void setLogicalPort(String logicalPort);
        public void setPort(int port);
        public String getMulticastBaseAddress();

        public void setMulticastBaseAddress(String address);

        public List<ProviderMulticastAddressC> getStreamAddresses();

        public int size();
        /**
         * Streams can be found either by numeric id or by short name.
         */
        public ProviderMulticastAddressC getStreamAddress(long streamId);

        public ProviderMulticastAddressC getStreamAddress(String streamShortName);

        public void addStreamAddress(ProviderMulticastAddressC address);

        public void setStreamAddresses(List<ProviderMulticastAddressC> address);

        public long getLastModified();

        public void setLastModified(long lastModified);

        public void setAllocateStreams(boolean allocate);

        public boolean isAllocateStreams();

        /**
         * Unlike the other transported types, serialization here takes an allocate flag.
         */
        public byte[] serialize(boolean allocate);

        public int getOrgIndex();

        public void setOrgIndex(int index);
    }

    @JsonSerialize(as=ProviderMulticastAddressC.class)
    @JsonDeserialize(as=ProviderMulticastAddressC.class)
    public interface ProviderMulticastAddress {
        public Long getStreamId();
        public void setStreamId(Long streamId);
        public void setStreamName(String streamName);
        public String getStreamName();
        public int getOffset();
        public void setOffset(int offset);
        public String getMulticastAddress();
        public void setMulticastAddress(String address);
        public long getMulticastGroupId();
        public void setMulticastGroupId(long multicastGroupId);

        public byte[] serialize();
    }


    /**
     * Deserializing a LogicalPort yields a LogicalPortC. modifiedDate exists only on that class,
     * so code typed against this interface cannot reach it.
     */
    @JsonSerialize (as=LogicalPortC.class)
    @JsonDeserialize(as= LogicalPortC.class)
    public interface LogicalPort {
        public int getPortNumber();
        public void setPortNumber(int portNumber);

        public String getLogicalName();
        public void setLogicalName(String name);

        public byte[] serialize();
        public Long getId();
        public void setId(Long id);
    }


    /**
     * Key and value are both strings, so any structured value must be encoded as text by the
     * caller.
     */
    @JsonSerialize(as=KeyValuePairTransporterC.class)
    @JsonDeserialize(as=KeyValuePairTransporterC.class)
    public interface KeyValuePairTransporter {
        public String getKey();
        public void setKey(String key);

        public String getValue();
        public void setValue(String value);

        public byte[] serialize();
    }

    ProviderMulticastGroup getProviderAddress(String providerName, boolean create) throws Exception;

    ProviderMulticastAddress getStreamAddress(long streamId) throws Exception;

    public List<LogicalPort> getLogicalPorts() throws Exception;

    /**
     * Two ways to save a provider group: by its fields or by a full object. Both take an
     * allocateStreams flag and return a ProviderMulticastGroup.
     */
    ProviderMulticastGroup save(String providerShortName, final String logicalPort, boolean enable, boolean allocateStreams) throws Exception;

    ProviderMulticastGroup save(final ProviderMulticastGroup provider, boolean allocateStreams) throws Exception;

    LogicalPort save(LogicalPort port) throws Exception;

    /**
     * The list form works on the concrete LogicalPortC type, while the single save and
     * getLogicalPorts use the interface.
     */
    List<LogicalPortC> save(List<LogicalPortC> ports) throws Exception;
}
