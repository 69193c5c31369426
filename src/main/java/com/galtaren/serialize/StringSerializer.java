package com.galtaren.serialize;

import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * A String attribute, written as a JSON string. A null value writes no field.
 */
public class StringSerializer extends BaseSerializer {

    private static Log log = LogFactory.getLog(StringSerializer.class);

    public StringSerializer(String[] attributeNames, Class<?> sourceClass, SerializerMap sourceSerializerMap) {
        super(attributeNames, sourceSerializerMap);
        generateGetterAndSetter(sourceClass, String.class);
    }

    public void serialize(Object source, JsonGenerator jg, int compactionLevel) throws Exception {
        if (getter == null) {
            logNullGetter(source);
            return;
        }
        Object value = getter.invoke(source);
        if (log.isDebugEnabled()) {
            log.debug("Serialize: " + getName() + ", value=" + value);
        }
        if (value != null) {
            jg.writeStringField(attributeNames[compactionLevel], (String) value);
        }
    }

    public Object deserialize(JsonParser jp, Object target, int compactionLevel) throws Exception {
        if (setter == null) {
            logNullSetter(target);
            return target;
        }
        String value = jp.getCurrentToken() == JsonToken.VALUE_NULL ? null : jp.getText();
        if (log.isDebugEnabled()) {
            log.debug("Deserialize: " + getName() + ", value=" + value);
        }
        setter.invoke(target, value);
        return target;
    }
}
