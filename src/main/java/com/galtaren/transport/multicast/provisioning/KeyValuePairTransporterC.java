/*
 * Carries one key/value string pair, and a list wrapper of such pairs, to and from UTF-8 JSON
 * bytes through one shared Jackson ObjectMapper. Every serialize and deserialize path catches
 * IOException, logs it and returns null, so callers must check for null. The static list
 * serializer writes a bare JSON array, while KeyValuePairTransportersC writes an object holding
 * the array, so bytes from one cannot be read by the other's deserializer.
 */
package com.galtaren.transport.multicast.provisioning;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;

public class KeyValuePairTransporterC implements MulticastProvisioningClient.KeyValuePairTransporter {
    private static Logger log = Logger.getLogger(KeyValuePairTransporterC.class);
    String key;
    String value;

    public KeyValuePairTransporterC() {}
    public KeyValuePairTransporterC(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    static ObjectMapper objectMapper = new ObjectMapper();

    public byte[] serialize() {
        return serialize(this);
    }

    public static byte[] serialize(KeyValuePairTransporterC kvpt) {
        // 50 is only a starting capacity and the stream grows as needed. The bytes are taken only
        // after writeValue returns, because Jackson then closes its generator and, under default
        // settings, the writer, which flushes buffered characters into bos.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(50);
        try {
            OutputStreamWriter ow = new OutputStreamWriter(bos, "UTF-8");
            objectMapper.writeValue(ow, kvpt);
            return bos.toByteArray();
        } catch (IOException e) {
            log.error("Error serializing KeyValuePairTransporterC " + kvpt, e);
            return null;
        }
    }
    public static KeyValuePairTransporterC deserialize(byte[] bytes) {
        try {
            // Malformed JSON or an unknown property (Jackson rejects those by default) is logged
            // and gives null, but a null array throws NullPointerException from the
            // ByteArrayInputStream constructor, which this catch does not handle.
            return objectMapper.readValue(new ByteArrayInputStream(bytes), KeyValuePairTransporterC.class);
        } catch (IOException e) {
            log.error("Error deserializing to KeyValuePairTransporterC", e);
            return null;
        }
    }

    public static byte[] serialize(List<KeyValuePairTransporterC> kvpts) {
        // Output is a bare array such as [{"key":"a","value":"b"}]. An empty list gives capacity 0
        // and the bytes [], and a null list throws NullPointerException here, before the try.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(40 * kvpts.size());
        try {
            OutputStreamWriter ow = new OutputStreamWriter(bos, "UTF-8");
            objectMapper.writeValue(ow, kvpts);
            return bos.toByteArray();
        } catch (IOException e) {
            log.error("Error serializing KeyValuePairTransporterC " + kvpts, e);
            return null;
        }
    }

    @Override
    public String toString() {
        // Null fields are dropped, so key "a" with a null value gives "KeyValuePairTransporterC:
        // key:a value=".
        return "KeyValuePairTransporterC: key:" + (key != null ? key+" ": "") +
                "value=" + (value != null ? value+" " : "");
    }

    /**
     * Static so Jackson can create it through its implicit no-argument constructor. Its JSON is an
     * object whose keyValuePairTransporters property, named after the getter, holds the array.
     */
    public static class KeyValuePairTransportersC {
        List<KeyValuePairTransporterC> keyValues = new ArrayList<KeyValuePairTransporterC>();

        public List<KeyValuePairTransporterC> getKeyValuePairTransporters() {
            return keyValues;
        }

        public void setKeyValuePairTransporters(List<KeyValuePairTransporterC> keyValues) {
            this.keyValues = keyValues;
        }

        public void add(KeyValuePairTransporterC keyValue) {
            keyValues.add(keyValue);
        }
        @Override
        public String toString() {
            return "KeyValuePairTransporterC{" +
                    keyValues +
                    '}';
        }

        public static KeyValuePairTransportersC deserialize(byte[] payload) {
            try {
                return objectMapper.readValue(new ByteArrayInputStream(payload), KeyValuePairTransportersC.class);
            } catch (IOException e) {
                log.error("Error deserializing to KeyValuePairTransportersC", e);
                return null;
            }
        }

        public byte[] serialize() {
            ByteArrayOutputStream bos = new ByteArrayOutputStream(40 * keyValues.size());
            try {
                OutputStreamWriter ow = new OutputStreamWriter(bos, "UTF-8");
                objectMapper.writeValue(ow, this);
                return bos.toByteArray();
            } catch (IOException e) {
                log.error("Error serializing KeyValuePairTransportersC " + this, e);
                return null;
            }
        }

    }
}
