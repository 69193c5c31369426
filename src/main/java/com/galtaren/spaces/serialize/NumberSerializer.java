package com.galtaren.spaces.serialize;

/**
 * Names, in {@link FieldSerializer#serializeUsing()}, the writing of a number (int).
 */
public class NumberSerializer {
}
