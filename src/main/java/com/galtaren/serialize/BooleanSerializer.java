package com.galtaren.serialize;

import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;

/**
 * A boolean attribute (is or get getter, setter taking a primitive boolean), written as a JSON
 * true or false.
 */
public class BooleanSerializer extends BaseSerializer {

    private static Log log = LogFactory.getLog(BooleanSerializer.class);

    public BooleanSerializer(String[] attributeNames, Class<?> sourceClass, SerializerMap sourceSerializerMap) {
        super(attributeNames, sourceSerializerMap);
        generateGetterAndSetter(sourceClass, boolean.class);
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
            jg.writeBooleanField(attributeNames[compactionLevel], (Boolean) value);
        }
    }

    public Object deserialize(JsonParser jp, Object target, int compactionLevel) throws Exception {
        if (setter == null) {
            logNullSetter(target);
            return target;
        }
        boolean value = jp.getBooleanValue();
        if (log.isDebugEnabled()) {
            log.debug("Deserialize: " + getName() + ", value=" + value);
        }
        setter.invoke(target, value);
        return target;
    }
}
