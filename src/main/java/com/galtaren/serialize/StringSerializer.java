/*
 * Binds the source class's String getter and setter to the attribute names. serialize writes a
 * string field under the name for the compaction level, and deserialize gives the setter the
 * parser's current token.
 */
package com.galtaren.serialize;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * A String attribute, written as a JSON string. A null value writes no field.
 */
public class StringSerializer extends BaseSerializer {

    public StringSerializer(String[] attributeNames, Class<?> sourceClass, SerializerMap sourceSerializerMap) {
        super(attributeNames, sourceSerializerMap);
        generateGetterAndSetter(sourceClass, String.class);
    }

    public void serialize(Object source, JsonGenerator jg, int compactionLevel) throws Exception {
        Object value = getValue(source);
        if (value != null) {
            jg.writeStringField(attributeNames[compactionLevel], (String) value);
        }
    }

    public Object deserialize(JsonParser jp, Object target, int compactionLevel) throws Exception {
        // A JSON null token sets the attribute to null. Any other token, including a number, is
        // stored as its text.
        return setValue(target, jp.getCurrentToken() == JsonToken.VALUE_NULL ? null : jp.getText());
    }
}
