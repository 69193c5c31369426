package com.galtaren.serialize;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * A Map&lt;String, String&gt; attribute, written as a JSON object of string fields. A null map
 * writes nothing, and so do null values unless isSerializeNull is set. A read hands the setter a new synchronized HashMap, which the
 * owner may go on changing.
 */
public class MapSerializer extends BaseSerializer {

    /**
     * When true, a null value is written as a JSON null and read back as null.
     */
    protected boolean isSerializeNull = false;

    public MapSerializer(String[] attributeNames, Class<?> sourceClass, SerializerMap sourceSerializerMap) {
        super(attributeNames, sourceSerializerMap);
        generateGetterAndSetter(sourceClass, Map.class);
    }

    public void serialize(Object source, JsonGenerator jg, int compactionLevel) throws Exception {
        Map<?, ?> map = (Map<?, ?>) getValue(source);
        if (map == null) {
            return;
        }
        jg.writeObjectFieldStart(attributeNames[compactionLevel]);
        // Locks a synchronized map against changes while it is walked.
        synchronized (map) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                if (entry.getValue() != null) {
                    writeValue(jg, String.valueOf(entry.getKey()), entry.getValue());
                } else if (isSerializeNull) {
                    jg.writeNullField(String.valueOf(entry.getKey()));
                }
            }
        }
        jg.writeEndObject();
    }

    /**
     * Reads the object at the parser's current token and leaves the parser on its END_OBJECT.
     */
    public Object deserialize(JsonParser jp, Object target, int compactionLevel) throws Exception {
        checkStartObject(jp);
        Map<String, Object> map = newMap();
        while (jp.nextToken() == JsonToken.FIELD_NAME) {
            String key = jp.getCurrentName();
            jp.nextToken();
            map.put(key, jp.getCurrentToken() == JsonToken.VALUE_NULL ? null : readValue(jp));
        }
        return setValue(target, map);
    }

    protected void writeValue(JsonGenerator jg, String key, Object value) throws Exception {
        jg.writeStringField(key, value.toString());
    }

    protected Object readValue(JsonParser jp) throws Exception {
        return jp.getText();
    }

    protected Map<String, Object> newMap() {
        return Collections.synchronizedMap(new HashMap<String, Object>());
    }
}
