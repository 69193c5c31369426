package com.galtaren.serialize;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * A Map&lt;String, Long&gt; attribute (Map&lt;String, Integer&gt; for INT), written as a JSON
 * object of number fields in the map's order. A null map and null values write nothing. A read
 * hands the setter a new synchronized LinkedHashMap that keeps the written order and which the
 * owner may go on changing.
 */
public class NumberMapSerializer extends BaseSerializer {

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
        Map<?, ?> map = (Map<?, ?>) getValue(source);
        if (map == null) {
            return;
        }
        jg.writeObjectFieldStart(attributeNames[compactionLevel]);
        // Locks a synchronized map against changes while it is walked.
        synchronized (map) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                if (entry.getValue() != null) {
                    NumberSerializer.writeNumberField(jg, String.valueOf(entry.getKey()), (Number) entry.getValue(),
                            numberType);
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
        Map<String, Number> map = Collections.synchronizedMap(new LinkedHashMap<String, Number>());
        while (jp.nextToken() == JsonToken.FIELD_NAME) {
            String key = jp.getCurrentName();
            jp.nextToken();
            map.put(key, NumberSerializer.readNumber(jp, numberType));
        }
        return setValue(target, map);
    }
}
