/*
 * Describes a logical port (an optional id, a name, a number and a modification date) and converts
 * single ports, plain port lists and the LogicalPortsC wrapper to and from UTF-8 JSON with a
 * shared Jackson ObjectMapper. Deserialization builds LogicalPortC through the no-argument
 * constructor and the setters. Any IOException is logged and turned into a null return. The static
 * list serializer emits a bare array, while LogicalPortsC emits an object with a ports property.
 */
package com.galtaren.transport.multicast.provisioning;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;

@SuppressWarnings({"UnusedDeclaration"})
public class LogicalPortC implements MulticastProvisioningClient.LogicalPort {
    private static Logger log = Logger.getLogger(LogicalPortC.class);
    Long id;
    int portNumber;
    String logicalName;
    static ObjectMapper objectMapper = new ObjectMapper();
    // Defaults to the moment of construction. Jackson runs the no-argument constructor first, so a
    // deserialized port holds the current time until a modifiedDate in the JSON overwrites it
    // through the setter.
    Date modifiedDate = new Date();

    public LogicalPortC() {
    }

    // Leaves id null, which toString then omits.
    public LogicalPortC(String portName, int portNumber) {
        this.logicalName = portName;
        this.portNumber = portNumber;
    }

    public LogicalPortC(Long id, String portName, int portNumber) {
        this.id = id;
        this.logicalName = portName;
        this.portNumber = portNumber;
    }

    public LogicalPortC(Long id, String logicalName, int portNumber, Date modifiedDate) {
        this.id = id;
        this.logicalName = logicalName;
        this.portNumber = portNumber;
        this.modifiedDate = modifiedDate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getPortNumber() {
        return portNumber;
    }

    public void setPortNumber(int portNumber) {
        this.portNumber = portNumber;
    }

    public String getLogicalName() {
        return logicalName;
    }

    public void setLogicalName(String logicalName) {
        this.logicalName = logicalName;
    }


    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public byte[] serialize() {
        return serialize(this);
    }

    // Jackson writes the bean properties of the object it is given, and by default writes
    // modifiedDate as epoch milliseconds.
    public static byte[] serialize(MulticastProvisioningClient.LogicalPort port) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(50);
        try {
            OutputStreamWriter ow = new OutputStreamWriter(bos, "UTF-8");
            objectMapper.writeValue(ow, port);
            return bos.toByteArray();
        } catch (IOException e) {
            log.error("Error serializing LogicalPort " + port, e);
            return null;
        }
    }

    public static MulticastProvisioningClient.LogicalPort deserialize(byte[] bytes) {
        try {
            // The result is always a LogicalPortC returned as the interface. Bad JSON is logged
            // and gives null, while a null array throws NullPointerException that is not caught.
            MulticastProvisioningClient.LogicalPort port = objectMapper.readValue(new ByteArrayInputStream(bytes), LogicalPortC.class);
            return port;
        } catch (IOException e) {
            log.error("Error deserializing to ProviderMulticastGroupC", e);
            return null;
        }
    }

    public static byte[] serialize(List<MulticastProvisioningClient.LogicalPort> ports) {
        // An empty list gives capacity 0 and the bytes [], and a null list throws
        // NullPointerException before the try.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(40 * ports.size());
        try {
            OutputStreamWriter ow = new OutputStreamWriter(bos, "UTF-8");
            objectMapper.writeValue(ow, ports);
            return bos.toByteArray();
        } catch (IOException e) {
            log.error("Error serializing LogicalPortsC " + ports, e);
            return null;
        }
    }

    @Override
    public String toString() {
        // The char 'l' follows a String, so it is appended as text. Id 7, name "md" and port 5
        // give "LogicalPort: 7 logicalName=md portNumber=5", and a null id drops the "7 ".
        return "LogicalPort: " +
                (id != null ? id + " " : "" )+
                'l' +
                "ogicalName=" + logicalName +
                " portNumber=" + portNumber;
    }

    // Static nested class so Jackson can create it through the no-argument constructor. It reads
    // and writes JSON of the shape {"ports":[...]}.
    public static class LogicalPortsC {
        List<LogicalPortC> ports = new ArrayList<LogicalPortC>();

        public LogicalPortsC() {
        }

        public LogicalPortsC(List<LogicalPortC> ports) {
            this.ports = ports;
        }

        public List<LogicalPortC> getPorts() {
            return ports;
        }

        public void setPorts(List<LogicalPortC> ports) {
            this.ports = ports;
        }

        @Override
        public String toString() {
            return "LogicalPortsC{" +
                    ports +
                    '}';
        }

        public void add(LogicalPortC port) {
            ports.add(port);
        }

        public static LogicalPortsC deserialize(byte[] payload) {
            try {
                LogicalPortsC ports = objectMapper.readValue(new ByteArrayInputStream(payload), LogicalPortsC.class);
                return ports;
            } catch (IOException e) {
                log.error("Error deserializing to LogicalPortsC", e);
                return null;
            }
        }

        public byte[] serialize() {
            // Reserves 50 bytes per port up front, only as a size hint.
            ByteArrayOutputStream bos = new ByteArrayOutputStream(50 * ports.size());
            try {
                OutputStreamWriter ow = new OutputStreamWriter(bos, "UTF-8");
                objectMapper.writeValue(ow, this);
                return bos.toByteArray();
            } catch (IOException e) {
                log.error("Error serializing LogicalPorts " + this, e);
                return null;
            }

        }
    }
}
