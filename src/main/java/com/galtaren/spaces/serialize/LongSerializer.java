package com.galtaren.spaces.serialize;

/**
 * Names, in {@link FieldSerializer#serializeUsing()}, the writing of a long.
 */
public class LongSerializer {
}
