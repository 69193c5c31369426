package com.galtaren.serialize;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;

/**
 * A Map&lt;String, Long&gt; attribute (Map&lt;String, Integer&gt; for INT, Double for DOUBLE),
 * written as a JSON object of number fields in the map's order. A null map writes nothing, and so
 * do null values unless isSerializeNull is given. A read
 * hands the setter a new synchronized LinkedHashMap that keeps the written order and which the
 * owner may go on changing.
 */
public class NumberMapSerializer extends MapSerializer {

    private final JsonParser.NumberType numberType;

    public NumberMapSerializer(String[] attributeNames, Class<?> sourceClass, SerializerMap sourceSerializerMap,
            JsonParser.NumberType numberType) {
        super(attributeNames, sourceClass, sourceSerializerMap);
        // Rejects any type other than LONG, INT and DOUBLE.
        NumberSerializer.primitiveType(numberType);
        this.numberType = numberType;
    }

    public NumberMapSerializer(String[] attributeNames, Class<?> sourceClass, SerializerMap sourceSerializerMap,
            JsonParser.NumberType numberType, boolean isSerializeNull) {
        this(attributeNames, sourceClass, sourceSerializerMap, numberType);
        this.isSerializeNull = isSerializeNull;
    }

    protected void writeValue(JsonGenerator jg, String key, Object value) throws Exception {
        NumberSerializer.writeNumberField(jg, key, (Number) value, numberType);
    }

    protected Object readValue(JsonParser jp) throws Exception {
        return NumberSerializer.readNumber(jp, numberType);
    }

    protected Map<String, Object> newMap() {
        return Collections.synchronizedMap(new LinkedHashMap<String, Object>());
    }
}
