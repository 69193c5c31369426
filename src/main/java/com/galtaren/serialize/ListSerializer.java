package com.galtaren.serialize;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * A List attribute, written as a JSON array. This class writes and reads String items; a subclass
 * overrides write and read for other items. A null list writes no field. A read hands the setter a
 * new list, replacing the one the target held.
 */
public class ListSerializer extends BaseSerializer {

    public ListSerializer(String[] attributeNames, Class<?> sourceClass, SerializerMap sourceSerializerMap) {
        super(attributeNames, sourceSerializerMap);
        generateGetterAndSetter(sourceClass, List.class);
    }

    public void serialize(Object source, JsonGenerator jg, int compactionLevel) throws Exception {
        List<?> list = (List<?>) getValue(source);
        if (list == null) {
            return;
        }
        jg.writeArrayFieldStart(attributeNames[compactionLevel]);
        for (Object item : list) {
            write(jg, item, compactionLevel);
        }
        jg.writeEndArray();
    }

    /**
     * Reads the array at the parser's current token and leaves the parser on its END_ARRAY.
     */
    public Object deserialize(JsonParser jp, Object target, int compactionLevel) throws Exception {
        if (jp.getCurrentToken() != JsonToken.START_ARRAY) {
            return setValue(target, null);
        }
        List<Object> list = new ArrayList<Object>();
        jp.nextToken();
        while (jp.getCurrentToken() != JsonToken.END_ARRAY) {
            list.add(read(jp, compactionLevel));
        }
        return setValue(target, list);
    }

    /**
     * Writes one item as an array element.
     */
    protected void write(JsonGenerator jg, Object item, int compactionLevel) throws Exception {
        if (item == null) {
            jg.writeNull();
        } else {
            jg.writeString(item.toString());
        }
    }

    /**
     * Reads the item that starts at the parser's current token and leaves the parser on the token
     * after it.
     */
    protected Object read(JsonParser jp, int compactionLevel) throws Exception {
        Object item = jp.getCurrentToken() == JsonToken.VALUE_NULL ? null : jp.getText();
        jp.nextToken();
        return item;
    }
}
