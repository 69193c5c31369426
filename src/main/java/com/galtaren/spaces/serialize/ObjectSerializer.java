package com.galtaren.spaces.serialize;

/**
 * Names, in {@link FieldSerializer#serializeUsing()}, the writing of a nested object.
 */
public class ObjectSerializer {
}
