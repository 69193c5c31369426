package com.galtaren.serialize;

import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;

/**
 * A primitive number attribute, written as a JSON number. LONG uses a long getter and setter, INT
 * an int one; no other type is supported.
 */
public class NumberSerializer extends BaseSerializer {

    private static Log log = LogFactory.getLog(NumberSerializer.class);

    private final JsonParser.NumberType numberType;

    public NumberSerializer(String[] attributeNames, Class<?> sourceClass, SerializerMap sourceSerializerMap,
            JsonParser.NumberType numberType) {
        super(attributeNames, sourceSerializerMap);
        this.numberType = numberType;
        generateGetterAndSetter(sourceClass, primitiveType(numberType));
    }

    /**
     * The primitive type of the getter and setter for numberType.
     */
    static Class<?> primitiveType(JsonParser.NumberType numberType) {
        switch (numberType) {
        case LONG:
            return long.class;
        case INT:
            return int.class;
        default:
            throw new IllegalArgumentException("Unsupported number type: " + numberType);
        }
    }

    public void serialize(Object source, JsonGenerator jg, int compactionLevel) throws Exception {
        if (getter == null) {
            logNullGetter(source);
            return;
        }
        Number value = (Number) getter.invoke(source);
        if (log.isDebugEnabled()) {
            log.debug("Serialize: " + getName() + ", value=" + value);
        }
        if (value == null) {
            return;
        }
        if (numberType == JsonParser.NumberType.LONG) {
            jg.writeNumberField(attributeNames[compactionLevel], value.longValue());
        } else {
            jg.writeNumberField(attributeNames[compactionLevel], value.intValue());
        }
    }

    public Object deserialize(JsonParser jp, Object target, int compactionLevel) throws Exception {
        if (setter == null) {
            logNullSetter(target);
            return target;
        }
        Object value = numberType == JsonParser.NumberType.LONG ? (Object) jp.getLongValue()
                : (Object) jp.getIntValue();
        if (log.isDebugEnabled()) {
            log.debug("Deserialize: " + getName() + ", value=" + value);
        }
        setter.invoke(target, value);
        return target;
    }
}
