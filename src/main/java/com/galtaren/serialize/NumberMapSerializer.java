package com.galtaren.serialize;

import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * A Map&lt;String, Long&gt; attribute (Map&lt;String, Integer&gt; for INT), written as a JSON
 * object of number fields in the map's order. A null map and null values write nothing. A read
 * hands the setter a new synchronized LinkedHashMap that keeps the written order and which the
 * owner may go on changing.
 */
public class NumberMapSerializer extends BaseSerializer {

    private static Log log = LogFactory.getLog(NumberMapSerializer.class);

    private final JsonParser.NumberType numberType;

    public NumberMapSerializer(String[] attributeNames, Class<?> sourceClass, SerializerMap sourceSerializerMap,
            JsonParser.NumberType numberType) {
        super(attributeNames, sourceSerializerMap);
        // Rejects any type other than LONG and INT.
        NumberSerializer.primitiveType(numberType);
        this.numberType = numberType;
        generateGetterAndSetter(sourceClass, Map.class);
    }

    public void serialize(Object source, JsonGenerator jg, int compactionLevel) throws Exception {
        if (getter == null) {
            logNullGetter(source);
            return;
        }
        Map<?, ?> map = (Map<?, ?>) getter.invoke(source);
        if (log.isDebugEnabled()) {
            log.debug("Serialize: " + getName() + ", value=" + map);
        }
        if (map == null) {
            return;
        }
        jg.writeObjectFieldStart(attributeNames[compactionLevel]);
        // Locks a synchronized map against changes while it is walked.
        synchronized (map) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                Number value = (Number) entry.getValue();
                if (value == null) {
                    continue;
                }
                String key = String.valueOf(entry.getKey());
                if (numberType == JsonParser.NumberType.LONG) {
                    jg.writeNumberField(key, value.longValue());
                } else {
                    jg.writeNumberField(key, value.intValue());
                }
            }
        }
        jg.writeEndObject();
    }

    /**
     * Reads the object at the parser's current token and leaves the parser on its END_OBJECT.
     */
    public Object deserialize(JsonParser jp, Object target, int compactionLevel) throws Exception {
        if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
            throw new JsonParseException("Expected START_OBJECT for " + getName() + " but was "
                    + jp.getCurrentToken(), jp.getCurrentLocation());
        }
        Map<String, Number> map = Collections.synchronizedMap(new LinkedHashMap<String, Number>());
        while (jp.nextToken() == JsonToken.FIELD_NAME) {
            String key = jp.getCurrentName();
            jp.nextToken();
            if (numberType == JsonParser.NumberType.LONG) {
                map.put(key, jp.getLongValue());
            } else {
                map.put(key, jp.getIntValue());
            }
        }
        if (log.isDebugEnabled()) {
            log.debug("Deserialize: " + getName() + ", value=" + map);
        }
        if (setter == null) {
            logNullSetter(target);
            return target;
        }
        setter.invoke(target, map);
        return target;
    }
}
