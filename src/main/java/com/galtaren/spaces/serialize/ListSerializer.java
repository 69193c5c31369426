package com.galtaren.spaces.serialize;

/**
 * Names, in {@link FieldSerializer#serializeUsing()}, the writing of a list of values.
 */
public class ListSerializer {
}
