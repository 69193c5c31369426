package com.galtaren.serialize;

import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;

import java.lang.reflect.Method;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Base of the attribute serializers. Holds the attribute's names, one per compaction level, and
 * the bean getter and setter found from the full name. Building one registers it in the map of
 * the entity it belongs to.
 */
public abstract class BaseSerializer implements Serializer {

    private static Log log = LogFactory.getLog(BaseSerializer.class);

    /**
     * Index 0 is the full name, which also names the getter and setter; index 1 the compact one.
     */
    protected String[] attributeNames;
    /**
     * Null when the source class has no such getter, or none was looked up.
     */
    protected Method getter;
    /**
     * Null when the source class has no such setter, or none was looked up.
     */
    protected Method setter;

    protected BaseSerializer(String[] attributeNames, SerializerMap parentMap) {
        this.attributeNames = attributeNames;
        parentMap.setupSerializerInMap(attributeNames, this);
    }

    /**
     * Finds the public get or is method and the public set method taking valueType, named after
     * the full attribute name with its first letter upper-cased (IMTPSentTime gives
     * getIMTPSentTime). Either stays null when sourceClass is null or lacks the method.
     */
    protected void generateGetterAndSetter(Class<?> sourceClass, Class<?> valueType) {
        if (sourceClass == null) {
            return;
        }
        String name = getName();
        String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        getter = findMethod(sourceClass, "get" + suffix);
        if (getter == null) {
            getter = findMethod(sourceClass, "is" + suffix);
        }
        setter = findMethod(sourceClass, "set" + suffix, valueType);
        if (log.isDebugEnabled()) {
            log.debug("Accessors for " + name + " on " + sourceClass.getName() + ": getter=" + getter
                    + ", setter=" + setter);
        }
    }

    private static Method findMethod(Class<?> sourceClass, String methodName, Class<?>... parameterTypes) {
        try {
            return sourceClass.getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * The full attribute name.
     */
    public String getName() {
        return attributeNames[0];
    }

    /**
     * The attribute's value on source, or null, logged, when there is no getter.
     */
    protected Object getValue(Object source) throws Exception {
        if (getter == null) {
            logNullGetter(source);
            return null;
        }
        Object value = getter.invoke(source);
        if (log.isDebugEnabled()) {
            log.debug("Serialize: " + getName() + ", value=" + value);
        }
        return value;
    }

    /**
     * Hands value to the setter on target, or logs that there is no setter; returns target.
     */
    protected Object setValue(Object target, Object value) throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("Deserialize: " + getName() + ", value=" + value);
        }
        if (setter == null) {
            logNullSetter(target);
        } else {
            setter.invoke(target, value);
        }
        return target;
    }

    /**
     * Fails unless the parser is on the START_OBJECT of this attribute's value.
     */
    protected void checkStartObject(JsonParser jp) throws JsonParseException {
        if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
            throw new JsonParseException("Expected START_OBJECT for " + getName() + " but was "
                    + jp.getCurrentToken(), jp.getCurrentLocation());
        }
    }

    protected void logNullSetter(Object target) {
        log.warn("No setter for " + getName() + " on " + (target == null ? null : target.getClass().getName())
                + "; value skipped");
    }

    protected void logNullGetter(Object source) {
        log.warn("No getter for " + getName() + " on " + (source == null ? null : source.getClass().getName())
                + "; field not written");
    }
}
