package com.galtaren.serialize;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;

/**
 * A boolean attribute (is or get getter, setter taking a primitive boolean), written as a JSON
 * true or false.
 */
public class BooleanSerializer extends BaseSerializer {

    public BooleanSerializer(String[] attributeNames, Class<?> sourceClass, SerializerMap sourceSerializerMap) {
        super(attributeNames, sourceSerializerMap);
        generateGetterAndSetter(sourceClass, boolean.class);
    }

    public void serialize(Object source, JsonGenerator jg, int compactionLevel) throws Exception {
        Object value = getValue(source);
        if (value != null) {
            jg.writeBooleanField(attributeNames[compactionLevel], (Boolean) value);
        }
    }

    public Object deserialize(JsonParser jp, Object target, int compactionLevel) throws Exception {
        return setValue(target, jp.getBooleanValue());
    }
}
