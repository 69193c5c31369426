/*
 * Registers itself in the owning map at construction. On write it takes the date from getValue and
 * uses the name for the chosen compaction level. On read it builds a new Date for setValue.
 */
package com.galtaren.serialize;

import java.util.Date;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * A java.util.Date attribute, written as its epoch milliseconds. A null date writes no field.
 */
public class DateLongSerializer extends BaseSerializer {

    public DateLongSerializer(String[] attributeNames, Class<?> sourceClass, SerializerMap sourceSerializerMap) {
        super(attributeNames, sourceSerializerMap);
        // Only a setter declared exactly as taking Date is found; one taking a subclass such as
        // Timestamp is not, and reads then only log a warning.
        generateGetterAndSetter(sourceClass, Date.class);
    }

    public void serialize(Object source, JsonGenerator jg, int compactionLevel) throws Exception {
        Date value = (Date) getValue(source);
        if (value != null) {
            // For example, a date one second after the epoch writes "name":1000 at compaction
            // level 0.
            jg.writeNumberField(attributeNames[compactionLevel], value.getTime());
        }
    }

    public Object deserialize(JsonParser jp, Object target, int compactionLevel) throws Exception {
        // A JSON null is passed to the setter as null instead of being skipped; any other token is
        // read through getLongValue.
        return setValue(target, jp.getCurrentToken() == JsonToken.VALUE_NULL ? null : new Date(jp.getLongValue()));
    }
}
