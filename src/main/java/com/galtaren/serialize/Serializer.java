package com.galtaren.serialize;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;

/**
 * Writes one attribute of a source object to JSON and reads it back into a target object. The
 * compaction level is the index into the attribute's names: 0 writes the full name, 1 the
 * compact one.
 */
public interface Serializer {

    /**
     * Writes the attribute read from source as a field of the object jg is in.
     */
    void serialize(Object source, JsonGenerator jg, int compactionLevel) throws Exception;

    /**
     * Reads the value at the parser's current token, which is the value of this attribute's
     * field, into target. Returns target.
     */
    Object deserialize(JsonParser jp, Object target, int compactionLevel) throws Exception;
}
