package com.galtaren.serialize;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * A raw Map attribute with values of mixed types, such as a message's properties, written as a
 * JSON object: strings and booleans as such, whole numbers and dates (epoch milliseconds) as
 * integers, which read back as Long, decimals as numbers that read back as Double, a nested map as
 * an object that reads back as a HashMap, anything else as its text. A read hands the setter a new
 * HashMap.
 */
public class NonGenericMapSerializer extends MapSerializer {

    public NonGenericMapSerializer(String[] attributeNames, Class<?> sourceClass, SerializerMap sourceSerializerMap) {
        super(attributeNames, sourceClass, sourceSerializerMap);
    }

    protected void writeValue(JsonGenerator jg, String key, Object value) throws Exception {
        if (value instanceof Boolean) {
            jg.writeBooleanField(key, (Boolean) value);
        } else if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            jg.writeNumberField(key, ((Number) value).longValue());
        } else if (value instanceof Number) {
            jg.writeNumberField(key, ((Number) value).doubleValue());
        } else if (value instanceof Date) {
            jg.writeNumberField(key, ((Date) value).getTime());
        } else if (value instanceof Map) {
            jg.writeObjectFieldStart(key);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (entry.getValue() != null) {
                    writeValue(jg, String.valueOf(entry.getKey()), entry.getValue());
                }
            }
            jg.writeEndObject();
        } else {
            jg.writeStringField(key, value.toString());
        }
    }

    protected Object readValue(JsonParser jp) throws Exception {
        switch (jp.getCurrentToken()) {
        case VALUE_NULL:
            return null;
        case VALUE_TRUE:
        case VALUE_FALSE:
            return jp.getBooleanValue();
        case VALUE_NUMBER_INT:
            return jp.getLongValue();
        case VALUE_NUMBER_FLOAT:
            return jp.getDoubleValue();
        case START_OBJECT:
            Map<String, Object> nested = new HashMap<String, Object>();
            while (jp.nextToken() == JsonToken.FIELD_NAME) {
                String key = jp.getCurrentName();
                jp.nextToken();
                nested.put(key, readValue(jp));
            }
            return nested;
        default:
            return jp.getText();
        }
    }

    protected Map<String, Object> newMap() {
        return new HashMap<String, Object>();
    }
}
