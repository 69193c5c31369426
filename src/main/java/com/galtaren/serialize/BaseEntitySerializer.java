package com.galtaren.serialize;

import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Serializes an object-valued attribute as a nested JSON object whose fields are written by the
 * child serializers registered in serializerMap. Subclasses build their children in their
 * constructor and say which instance a read fills.
 */
public abstract class BaseEntitySerializer extends BaseSerializer {

    private static Log log = LogFactory.getLog(BaseEntitySerializer.class);

    /**
     * The children, by name per compaction level and in the order they were built. Set before the
     * subclass constructor body runs, so children can register in it there.
     */
    protected final SerializerMap serializerMap;

    protected BaseEntitySerializer(String[] attributeNames, SerializerMap parentMap) {
        super(attributeNames, parentMap);
        serializerMap = new SerializerMap();
    }

    /**
     * The empty instance a read fills before it is handed to the setter.
     */
    protected abstract Object createNewInstance();

    /**
     * Writes "name": { children } for the entity the getter returns from source, and nothing when
     * that entity is null.
     */
    public void serialize(Object source, JsonGenerator jg, int compactionLevel) throws Exception {
        Object entity = getValue(source);
        if (entity == null) {
            return;
        }
        jg.writeObjectFieldStart(attributeNames[compactionLevel]);
        serializeEntity(entity, jg, compactionLevel);
        jg.writeEndObject();
    }

    /**
     * Writes the children's fields of theEntity into the object jg is in, in registration order.
     */
    public void serializeEntity(Object theEntity, JsonGenerator jg, int compactionLevel)
            throws IOException, JsonGenerationException, Exception {
        for (Serializer child : serializerMap.getSerializers()) {
            child.serialize(theEntity, jg, compactionLevel);
        }
    }

    /**
     * Reads the object at the parser's current token, START_OBJECT, into a new instance and hands
     * it to the setter on target. Leaves the parser on the matching END_OBJECT and returns target.
     */
    public Object deserialize(JsonParser jp, Object target, int compactionLevel) throws Exception {
        checkStartObject(jp);
        Object instance = createNewInstance();
        deserializeToObject(jp, instance, compactionLevel);
        return setValue(target, instance);
    }

    /**
     * Moves the parser forward to the next START_OBJECT, or leaves it there if it is on one.
     */
    public void advanceToObjectBoundary(JsonParser jp, int compactionLevel) throws Exception {
        while (jp.getCurrentToken() != JsonToken.START_OBJECT) {
            if (jp.nextToken() == null) {
                throw new JsonParseException("No object for " + getName(), jp.getCurrentLocation());
            }
        }
    }

    /**
     * Reads the fields of the object whose START_OBJECT the parser is on into instance, each by
     * the child registered under its name at this compaction level; fields with no child are
     * skipped. Leaves the parser on the matching END_OBJECT and returns instance.
     */
    public Object deserializeToObject(JsonParser jp, Object instance, int compactionLevel) throws Exception {
        JsonToken token;
        while ((token = jp.nextToken()) == JsonToken.FIELD_NAME) {
            String fieldName = jp.getCurrentName();
            Serializer child = serializerMap.getSerializer(fieldName, compactionLevel);
            jp.nextToken();
            if (child == null) {
                if (log.isDebugEnabled()) {
                    log.debug("Deserialize: " + getName() + ", skipping unknown field " + fieldName);
                }
                jp.skipChildren();
                continue;
            }
            child.deserialize(jp, instance, compactionLevel);
        }
        if (token != JsonToken.END_OBJECT) {
            throw new JsonParseException("Expected END_OBJECT for " + getName() + " but was " + token,
                    jp.getCurrentLocation());
        }
        return instance;
    }
}
