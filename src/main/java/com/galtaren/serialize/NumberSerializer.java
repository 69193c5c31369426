package com.galtaren.serialize;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;

/**
 * A primitive number attribute, written as a JSON number. LONG uses a long getter and setter, INT
 * an int one, DOUBLE a double one; no other type is supported.
 */
public class NumberSerializer extends BaseSerializer {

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
        case DOUBLE:
            return double.class;
        default:
            throw new IllegalArgumentException("Unsupported number type: " + numberType);
        }
    }

    /**
     * Writes value as a long for LONG, as a double for DOUBLE, as an int for INT.
     */
    static void writeNumberField(JsonGenerator jg, String name, Number value, JsonParser.NumberType numberType)
            throws Exception {
        if (numberType == JsonParser.NumberType.LONG) {
            jg.writeNumberField(name, value.longValue());
        } else if (numberType == JsonParser.NumberType.DOUBLE) {
            jg.writeNumberField(name, value.doubleValue());
        } else {
            jg.writeNumberField(name, value.intValue());
        }
    }

    /**
     * The number at the parser's current token: a Long for LONG, a Double for DOUBLE, an Integer
     * for INT.
     */
    static Number readNumber(JsonParser jp, JsonParser.NumberType numberType) throws Exception {
        return numberType == JsonParser.NumberType.LONG ? (Number) jp.getLongValue()
                : numberType == JsonParser.NumberType.DOUBLE ? (Number) jp.getDoubleValue() : (Number) jp.getIntValue();
    }

    public void serialize(Object source, JsonGenerator jg, int compactionLevel) throws Exception {
        Number value = (Number) getValue(source);
        if (value != null) {
            writeNumberField(jg, attributeNames[compactionLevel], value, numberType);
        }
    }

    public Object deserialize(JsonParser jp, Object target, int compactionLevel) throws Exception {
        return setValue(target, readNumber(jp, numberType));
    }
}
