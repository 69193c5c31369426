package com.galtaren.spaces.serialize;

/**
 * Names, in {@link FieldSerializer#serializeUsing()}, the writing of an int.
 */
public class IntegerSerializer {
}
