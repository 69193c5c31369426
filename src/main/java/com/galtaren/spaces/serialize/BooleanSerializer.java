package com.galtaren.spaces.serialize;

/**
 * Names, in {@link FieldSerializer#serializeUsing()}, the writing of a boolean.
 */
public class BooleanSerializer {
}
